package com.tencent.pandora.nsr;

import android.app.Activity;
import android.content.Intent;

import com.tencent.pandora.srp.media.record.ScreenRecordListener;
import com.tencent.pandora.srp.util.SRCommon;

/**
 * What the game calls on a screen recorder: prepare (ask for permission), hand on the
 * permission result, then start, pause, resume and stop. Results come back through the
 * listener as onRecordResult(type, code, msg).
 */
public abstract class IRecorderProtocol {
    protected Activity mAct;
    protected ScreenRecordListener mSRListener;
    protected int mRecordType = -1;
    protected long[][] mVideoCutAudioInfoArray;
    protected String mVideoPathTmp;
    protected int mVideoWidth;
    protected int mVideoHeight;

    public IRecorderProtocol(Activity act) {
        mAct = act;
        SRCommon.setContext(act.getApplicationContext());
    }

    public void setScreenRecordListener(ScreenRecordListener listener) {
        mSRListener = listener;
    }

    protected void handleTimeArray(long[][] videoCutAudioInfoArray) {
        mVideoCutAudioInfoArray = videoCutAudioInfoArray;
    }

    public abstract void prepareRecordEnv(int type);

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void startRecord();

    public abstract void stopRecord();

    public abstract void pauseRecord();

    public abstract void resumeRecord();
}
