package com.tencent.pandora.srp.media.record;

import android.media.MediaCodec;

import com.tencent.pandora.srp.util.log.LogUtil;

import java.io.IOException;

/**
 * One track of a recording: a MediaCodec whose output its own thread hands to the muxer,
 * from the muxer's startRecording until its stopRecording.
 */
public abstract class MediaEncoder implements Runnable {
	private static final String TAG = "PSR MediaEncoder";
	protected static final long TIMEOUT_USEC = 10000;
	// after the end of the stream is signalled, how many timeouts to wait for the codec's last buffers
	private static final int MAX_EOS_WAITS = 20;

	private final Object mSync = new Object();
	protected final MediaMuxerWrapper mMuxer;
	protected final MediaEncoderListener mListener;
	protected MediaCodec mMediaCodec;
	protected int mTrackIndex = -1;
	protected boolean mIsEOS;
	protected boolean mMuxerStarted;
	private volatile boolean mIsCapturing;
	private volatile boolean mRequestStop;
	private Thread mThread;
	private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

	public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
		mMuxer = muxer;
		mListener = listener;
		muxer.addEncoder(this);
	}

	/** Starts the encoder's thread, which waits for startRecording. */
	public void start(String name) {
		mThread = new Thread(this, name);
		mThread.start();
	}

	/** Creates, configures and starts mMediaCodec. */
	protected abstract void prepare() throws IOException;

	void startRecording() {
		synchronized (mSync) {
			mIsCapturing = true;
			mSync.notifyAll();
		}
	}

	/** Ends the stream and waits until the encoder's thread has handed on its last buffers. */
	void stopRecording() {
		synchronized (mSync) {
			mRequestStop = true;
			mSync.notifyAll();
		}
		if (mThread != null) {
			try {
				mThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public void run() {
		synchronized (mSync) {
			while (!mIsCapturing && !mRequestStop) {
				try {
					mSync.wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		try {
			while (mIsCapturing && !mRequestStop) {
				encode();
				drain();
			}
			if (mIsCapturing) {
				signalEndOfInputStream();
				drain();
			}
		} catch (RuntimeException e) {
			LogUtil.e(TAG, "encoding failed", e);
		}
		release();
	}

	/** Feeds the codec's input; encoders whose input comes through a Surface have nothing to do. */
	protected void encode() {
	}

	/** Hands the codec's output to the muxer until it has none for now, or until its end of stream. */
	protected void drain() {
		int waits = 0;
		while (true) {
			int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (!mIsEOS || ++waits > MAX_EOS_WAITS) {
					return;
				}
			} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				mTrackIndex = mMuxer.addTrack(mMediaCodec.getOutputFormat());
			} else if (index >= 0) {
				if (!mMuxerStarted) {
					mMuxerStarted = mMuxer.isStarted();
				}
				// codec config data reaches the muxer with the output format; output before all tracks are in is dropped
				if (mMuxerStarted && mBufferInfo.size > 0 && (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
					mMuxer.writeSampleData(mTrackIndex, mMediaCodec.getOutputBuffer(index), mBufferInfo);
				}
				mMediaCodec.releaseOutputBuffer(index, false);
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					return;
				}
			}
		}
	}

	/** Sends an empty input buffer flagged as the end of the stream. */
	protected void signalEndOfInputStream() {
		int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
		if (index >= 0) {
			mMediaCodec.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}
		mIsEOS = true;
	}

	protected void release() {
		if (mMediaCodec != null) {
			mMediaCodec.release();
			mMediaCodec = null;
		}
	}
}
