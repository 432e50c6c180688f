package com.tencent.pandora.srp.media.info;

/** A video quality level (1 low, 2 medium, 3 high) and its frame size; other levels count as 2. */
public class VideoQuality {
    public final int mType;
    public final int mVideoWidth;
    public final int mVideoHeight;

    public VideoQuality(int type) {
        switch (type) {
            case 1:
                mType = 1;
                mVideoWidth = 540;
                mVideoHeight = 960;
                break;
            case 3:
                mType = 3;
                mVideoWidth = 1080;
                mVideoHeight = 1920;
                break;
            default:
                mType = 2;
                mVideoWidth = 720;
                mVideoHeight = 1280;
                break;
        }
    }
}
