/*
 * Encodes mono 44.1 kHz PCM from an AudioRecorder into AAC-LC at 64 kbit/s. Each encode pass fills
 * one codec input buffer, and release stops the recorder before the codec goes.
 */
package com.tencent.pandora.srp.media.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/** The audio track: AAC encoded from the PCM of an AudioRecorder. */
public class MediaAudioEncoder extends MediaEncoder {
	private static final String MIME_TYPE = "audio/mp4a-latm";
	private static final int BIT_RATE = 64000;

	private final AudioRecorder mAudioRecorder;

	public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, AudioRecorder audioRecorder) {
		super(muxer, listener);
		mAudioRecorder = audioRecorder;
	}

	@Override
	protected void prepare() throws IOException {
		MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, AudioRecorder.SAMPLE_RATE, 1);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
		mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		// The codec is started here so that encode can dequeue input buffers once recording
		// begins.
		mMediaCodec.start();
	}

	@Override
	protected void encode() {
		int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
		if (index >= 0) {
			ByteBuffer buffer = mMediaCodec.getInputBuffer(index);
			// A fresh input buffer is cleared from position 0, so remaining is its full capacity,
			// the most PCM it can take.
			int size = mAudioRecorder.read(buffer, buffer.remaining());
			// A failed read is queued as 0 bytes so the buffer still goes back to the codec. Times
			// are microseconds on the clock MediaMuxerWrapper uses to cut out pauses.
			mMediaCodec.queueInputBuffer(index, 0, Math.max(size, 0), System.nanoTime() / 1000, 0);
		}
	}

	@Override
	protected void release() {
		mAudioRecorder.stop();
		mAudioRecorder.release();
		super.release();
	}
}
