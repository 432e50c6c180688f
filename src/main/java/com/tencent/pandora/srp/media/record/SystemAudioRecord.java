/*
 * Captures mono 16-bit PCM from the microphone. init builds an AudioRecord with four times the
 * minimum buffer, starts it, and returns true only if recording has actually begun. read then
 * pulls bytes into the caller's buffer, stop halts only a running record, and release frees the
 * record and clears the field so a later init starts from nothing.
 */
package com.tencent.pandora.srp.media.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/** Records the device's audio input through the system's AudioRecord. */
public class SystemAudioRecord implements AudioRecorder {
	private AudioRecord mAudioRecord;

	@Override
	public boolean init() {
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize returns a negative error code when the rate or format is unsupported,
		// so init gives up before building a record.
		if (minSize <= 0) {
			return false;
		}
		// without the RECORD_AUDIO permission the record stays uninitialized
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize * 4);
		if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			return false;
		}
		mAudioRecord.startRecording();
		return mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
	}

	@Override
	public int read(ByteBuffer buffer, int size) {
		return mAudioRecord.read(buffer, size);
	}

	@Override
	public void stop() {
		if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			mAudioRecord.stop();
		}
	}

	@Override
	public void release() {
		if (mAudioRecord != null) {
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}
}
