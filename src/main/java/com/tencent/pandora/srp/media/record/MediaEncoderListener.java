package com.tencent.pandora.srp.media.record;

/** What the recording's encoders tell the service. */
public interface MediaEncoderListener {
	/** The audio recorder could not start: the recording goes on with video only. */
	void onAudioRecordFail();
}
