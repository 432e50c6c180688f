/*
 * Sets up a MediaCodec video encoder that is fed through an input Surface rather than through byte
 * buffers. Subclasses pass width, height and bit rate to the constructor, then call
 * prepareSurfaceEncoder. It resets the inherited track, end-of-stream and muxer state, and uses
 * selectVideoCodec to check that some encoder for the MIME type offers a recognized color format.
 * It then configures a codec and returns the Surface to draw frames into. signalEndOfInputStream
 * ends the input and sets mIsEOS.
 */
package com.tencent.pandora.srp.media.record;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.tencent.pandora.srp.util.log.LogUtil;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class MediaVideoEncoderBase extends MediaEncoder{
	
	private static final String TAG ="PSR MediaVideoEncoderBase";
	private static final boolean DEBUG =false;
		
	/**
	 * Only COLOR_FormatSurface is listed, so an encoder passes selection only if it can take its
	 * input from a Surface.
	 */
	protected static int[] recognizedFormats;
	static {
		recognizedFormats = new int[] {
				MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
		};

	}
	
	/**
	 * Bits per pixel per frame, used by calcBitRate to size a bit rate from the frame dimensions.
	 */
	private static final float BPP = 0.25f;

	protected final int mWidth;
	protected final int mHeight;
	protected final int mBitRate;
	
	public MediaVideoEncoderBase(MediaMuxerWrapper muxer, MediaEncoderListener listener, final int width, final int height,int videoBitRate) {
		super(muxer, listener);
		
		mWidth = width;
		mHeight = height;
		mBitRate = videoBitRate;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	protected Surface prepareSurfaceEncoder( final String mimeType,final int frame_rate) throws IOException, IllegalArgumentException {
		// Resetting these inherited fields lets a re-prepared encoder start with no muxer track
		// and not at end of stream.
		mTrackIndex = -1;
		mIsEOS = false;
		mMuxerStarted = false;
		MediaCodecInfo videoCodecInfo = selectVideoCodec(mimeType);
		if (videoCodecInfo == null) {
			throw new IllegalArgumentException("Unable to find an appropriate codec for " + mimeType);
		}
		
		final MediaFormat format = MediaFormat.createVideoFormat(mimeType, mWidth, mHeight);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE,mBitRate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, frame_rate);
		// One key frame per second.
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		// VBR is the default; on Android O and later it is replaced by CQ when the encoder
		// supports that mode.
		format.setInteger(MediaFormat.KEY_BITRATE_MODE,MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
		mMediaCodec = MediaCodec.createEncoderByType(mimeType);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			
			MediaCodecInfo.CodecCapabilities cc = mMediaCodec.getCodecInfo().getCapabilitiesForType(mimeType);
			if (cc.getEncoderCapabilities().isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)) {
				format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
			}
			
			// use the first AVC High profile level, if any
			for (MediaCodecInfo.CodecProfileLevel profileLevel : cc.profileLevels) {
				if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh) {
					format.setInteger(MediaFormat.KEY_LEVEL, profileLevel.level);
					format.setInteger(MediaFormat.KEY_PROFILE, profileLevel.profile);
					break;
				}
			}
			
		}
		
		LogUtil.i(TAG, "format: " + format);
		// The input Surface can only be created after configure and before the codec is started,
		// so these two calls must stay in this order.
		mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		return mMediaCodec.createInputSurface();
	}
		
		
	protected int calcBitRate(int frame_rate) {
		// For example, 1280x720 at 30 fps gives 0.25 * 30 * 1280 * 720 = 6,912,000 bits/s, logged
		// as about 6.59 Mbps.
		final int bitrate = (int)(BPP * frame_rate * mWidth * mHeight);
		LogUtil.i(TAG, String.format("bitrate=%5.2f[Mbps]", bitrate / 1024.f / 1024.f));
		return bitrate;
	}

	/**
	 * Returns the first encoder in platform list order that lists the MIME type (case-insensitive)
	 * and offers a recognized color format, or null when none does.
	 */
	protected static final MediaCodecInfo selectVideoCodec(final String mimeType) {
		 // get the list of available codecs
	    final int numCodecs = MediaCodecList.getCodecCount();
	    
	    for (int i = 0; i < numCodecs; i++) {
	        final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

	        if (!codecInfo.isEncoder()) {   // skip decoders
	            continue;
	        }
	        // select first codec that match a specific MIME type and color format
	        final String[] types = codecInfo.getSupportedTypes();
	        for (int j = 0; j < types.length; j++) {
	            if (types[j].equalsIgnoreCase(mimeType)) {
                    final int format = selectColorFormat(codecInfo, mimeType);
                    // selectColorFormat returns 0 when no recognized format exists, so only a
                    // positive result accepts this codec.
                    if (format > 0) {
                        return codecInfo;
                    }
	            }
	        }
	    }
	    return null;
	}

	protected static final int selectColorFormat(final MediaCodecInfo codecInfo, final String mimeType) {
		int result = 0;
        MediaCodecInfo.CodecCapabilities caps = null;
        try {
        	// Priority is raised only around the capabilities query; the finally block sets it
        	// back to NORM_PRIORITY, not to whatever the thread had before.
        	Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            caps = codecInfo.getCapabilitiesForType(mimeType);
        } finally {
        	Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
        int colorFormat;
        for (int i = 0; i < caps.colorFormats.length; i++) {
            colorFormat = caps.colorFormats[i];
            // The loop stops at the first recognized format in the codec's own order, so result
            // keeps that one.
            if (isRecognizedVideoFormat(colorFormat)) {
                if (result == 0)
                    result = colorFormat;
                break;
            }
        }
        if (result == 0)
            LogUtil.e(TAG, "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
		return result;
	}

    protected static final boolean isRecognizedVideoFormat(final int colorFormat) {
    	// A null table counts as zero formats, so every format is then unrecognized.
    	final int formatCount = recognizedFormats != null ? recognizedFormats.length : 0;
	    for (int i = 0; i < formatCount; i++) {
	    	if (recognizedFormats[i] == colorFormat) {
	    		return true;
	    	}
	    }
	    return false;
	}
        
    @Override
    protected void signalEndOfInputStream() {
        // signalEndOfInputStream is only available for video encoding with surface
        // and equivalent to sending an empty buffer with BUFFER_FLAG_END_OF_STREAM flag.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {//API >= 18
    		mMediaCodec.signalEndOfInputStream();	// API >= 18
    	}
        mIsEOS = true;
    }
}
