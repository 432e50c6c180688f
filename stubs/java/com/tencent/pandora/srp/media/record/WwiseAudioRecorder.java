package com.tencent.pandora.srp.media.record;

import java.nio.ByteBuffer;

/**
 * Stand-in for the recorder's bridge to the game's audio engine (Wwise), which is not part of
 * this project: with no engine to take the game's sound from, init() fails and the recording
 * goes on with video only.
 */
public class WwiseAudioRecorder implements AudioRecorder {

	@Override
	public boolean init() {
		return false;
	}

	@Override
	public int read(ByteBuffer buffer, int size) {
		return 0;
	}

	@Override
	public void stop() {
	}

	@Override
	public void release() {
	}
}
