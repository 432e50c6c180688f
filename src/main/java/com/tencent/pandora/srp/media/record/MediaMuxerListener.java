package com.tencent.pandora.srp.media.record;

/** The owner of a MediaMuxerWrapper, handed to it when it is made. */
public interface MediaMuxerListener {
}
