/*
 * Records the projected screen as H.264 at 30 frames per second. Prepare gets an input Surface for
 * the codec, starts the codec, and points a mirroring virtual display at that Surface, so frames
 * reach the codec through the Surface.
 */
package com.tencent.pandora.srp.media.record;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.view.Surface;

import java.io.IOException;

/** The video track: the projected screen drawn by a virtual display into the encoder's input Surface. */
public class MediaScreenEncoder extends MediaVideoEncoderBase {
	private static final String MIME_TYPE = "video/avc";
	private static final int FRAME_RATE = 30;

	private final MediaProjection mProjection;
	private final int mDpi;
	private Surface mSurface;
	private VirtualDisplay mVirtualDisplay;

	public MediaScreenEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, MediaProjection projection,
			int width, int height, int dpi, int videoBitRate) {
		super(muxer, listener, width, height, videoBitRate);
		mProjection = projection;
		mDpi = dpi;
	}

	@Override
	protected void prepare() throws IOException {
		mSurface = prepareSurfaceEncoder(MIME_TYPE, FRAME_RATE);
		// The codec is started before the virtual display exists, so the first frames drawn find a
		// running codec.
		mMediaCodec.start();
		mVirtualDisplay = mProjection.createVirtualDisplay("GR-ScreenRecord", mWidth, mHeight, mDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSurface, null, null);
	}

	@Override
	protected void release() {
		if (mVirtualDisplay != null) {
			// The display is released first so nothing draws into the Surface after the Surface
			// goes; the codec is released last, by the base class.
			mVirtualDisplay.release();
			mVirtualDisplay = null;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		super.release();
	}
}
