package com.tencent.pandora.srp.media.info;

public class MediaInfo {

    /** The video bit rate (bits/s) of a VideoQuality level. */
    public static int getBitRate(int qualityType) {
        switch (qualityType) {
            case 1:
                return 2000000;
            case 3:
                return 8000000;
            default:
                return 4000000;
        }
    }
}
