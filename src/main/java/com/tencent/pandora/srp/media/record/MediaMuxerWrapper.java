package com.tencent.pandora.srp.media.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the tracks of its encoders into one MP4 file. The muxer starts once every encoder
 * has added its track; while paused, samples are dropped and the pause is cut out of the time
 * line.
 */
public class MediaMuxerWrapper {
	private final MediaMuxer mMediaMuxer;
	private final List<MediaEncoder> mEncoders = new ArrayList<>();
	private int mTrackCount;
	private boolean mIsStarted;
	private boolean mIsPaused;
	private long mPauseStartUs;
	private long mPausedUs;

	public MediaMuxerWrapper(String path, MediaMuxerListener listener) throws IOException {
		mMediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
	}

	void addEncoder(MediaEncoder encoder) {
		mEncoders.add(encoder);
	}

	public void prepare() throws IOException {
		for (MediaEncoder encoder : mEncoders) {
			encoder.prepare();
		}
	}

	public void startRecording() {
		for (MediaEncoder encoder : mEncoders) {
			encoder.startRecording();
		}
	}

	/** Stops the encoders and completes the file. */
	public void stopRecording() {
		for (MediaEncoder encoder : mEncoders) {
			encoder.stopRecording();
		}
		synchronized (this) {
			if (mIsStarted) {
				mMediaMuxer.stop();
				mIsStarted = false;
			}
		}
		mMediaMuxer.release();
	}

	public synchronized void pauseRecording() {
		if (!mIsPaused) {
			mIsPaused = true;
			mPauseStartUs = System.nanoTime() / 1000;
		}
	}

	public synchronized void resumeRecording() {
		if (mIsPaused) {
			mIsPaused = false;
			mPausedUs += System.nanoTime() / 1000 - mPauseStartUs;
		}
	}

	synchronized int addTrack(MediaFormat format) {
		int track = mMediaMuxer.addTrack(format);
		if (++mTrackCount == mEncoders.size()) {
			mMediaMuxer.start();
			mIsStarted = true;
		}
		return track;
	}

	synchronized boolean isStarted() {
		return mIsStarted;
	}

	synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
		if (mIsPaused) {
			return;
		}
		info.presentationTimeUs -= mPausedUs;
		mMediaMuxer.writeSampleData(track, data, info);
	}
}
