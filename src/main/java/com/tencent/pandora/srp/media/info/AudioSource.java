package com.tencent.pandora.srp.media.info;

/** Where the recording's sound comes from: 1 the device's audio input, 2 the game's music and sound. */
public class AudioSource {
    public final int type;

    public AudioSource(boolean isEnableMusicAndSound) {
        type = isEnableMusicAndSound ? 2 : 1;
    }
}
