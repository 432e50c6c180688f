package com.tencent.pandora.srp.media.record;

import java.nio.ByteBuffer;

/** A source of the recording's sound: 16-bit mono PCM at SAMPLE_RATE. */
public interface AudioRecorder {
	int SAMPLE_RATE = 44100;

	/** Starts recording; false when the source can't record. */
	boolean init();

	/** Reads up to size bytes of PCM into the direct buffer, from index 0; the count read, or a negative error. */
	int read(ByteBuffer buffer, int size);

	void stop();

	void release();
}
