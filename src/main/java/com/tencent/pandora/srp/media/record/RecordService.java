package com.tencent.pandora.srp.media.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.tencent.pandora.srp.util.log.LogUtil;

import java.util.Timer;

/**
 * A recorder that runs either as a bound service or as a plain object made with a Context.
 * The screen-record calls of the manager lead to the recorder's startRecord, stopRecord,
 * pauseRecord and resumeRecord.
 */
public abstract class RecordService extends Service {
    private static final String TAG = "PSR RecordService";
    private static final String CHANNEL_ID = "screen_record";
    private static final int NOTIFICATION_ID = 111;

    protected static final Object sSync = new Object();

    protected Context mContext;
    protected MediaMuxerWrapper mMuxer;
    protected MediaEncoder mMediaEncoder;
    protected ScreenRecordListener mSRListener;
    protected Timer mTimer;
    protected int mType;
    protected long mStartTime;
    protected int mDurationS;
    protected int mDefaultMinDurationMS = 2500;
    protected boolean mIsMuxerSuccess;

    protected final MediaEncoderListener mMediaEncoderListener = new MediaEncoderListener() {
        @Override
        public void onAudioRecordFail() {
            LogUtil.w(TAG, "audio record fail, recording video only");
        }
    };
    protected final MediaMuxerListener mMediaMuxerListener = new MediaMuxerListener() {
    };

    private final IBinder mBinder = new ScreenRecordBinder();

    public class ScreenRecordBinder extends Binder {
        public ScreenRecordService getService() {
            return (ScreenRecordService) RecordService.this;
        }
    }

    public RecordService() {
    }

    /** A recorder that is no running service: it works with the given context. */
    public RecordService(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setScreenRecordListener(ScreenRecordListener listener) {
        mSRListener = listener;
    }

    public void startScreenRecord(Intent intent) {
        // each start reports its own failure
        mIsMuxerSuccess = false;
        // a running service gets its projection only while it is in the foreground
        if (mContext == this && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            createNotificationChannel();
        }
        startRecord(intent);
    }

    public void stopScreenRecord() {
        stopRecord();
    }

    public void pauseScreenRecord() {
        pauseRecord();
    }

    public void resumeScreenRecord() {
        resumeRecord();
    }

    /**
     * Creates the channel of the recording notification. A running service also goes to the
     * foreground with it, which a screen capture needs from Android 10 on.
     */
    protected void createNotificationChannel() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen recording", NotificationManager.IMPORTANCE_LOW));
        if (mContext == this) {
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.presence_video_online)
                    .build();
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        }
    }

    public abstract void startRecord(Intent intent);

    public abstract void stopRecord();

    public abstract void pauseRecord();

    public abstract void resumeRecord();

    public abstract void onPostRender();
}
