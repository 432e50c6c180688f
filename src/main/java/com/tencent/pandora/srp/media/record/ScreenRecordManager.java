/*
 * Runs screen recording through MediaProjection. prepareRecordEnv asks the user for capture
 * permission. handleActivityResult turns the granted intent into recording settings for
 * ScreenRecordService, and startRecord, stopRecord, pauseRecord and resumeRecord pass on to that
 * service. There are two paths. When the app targets an SDK above P and the device runs P or
 * later, the service is bound and recording starts in onServiceConnected. Otherwise the service is
 * built directly and startRecord must be called after handleActivityResult. Outcomes and errors
 * reach the inherited mSRListener as onRecordResult calls.
 */
package com.tencent.pandora.srp.media.record;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.pandora.nsr.IRecorderProtocol;
import com.tencent.pandora.srp.cache.DefaultSettings;
import com.tencent.pandora.srp.cache.UserSettings;
import com.tencent.pandora.srp.media.info.AudioSource;
import com.tencent.pandora.srp.media.info.MediaInfo;
import com.tencent.pandora.srp.media.info.VideoQuality;
import com.tencent.pandora.srp.sdk.MMCodecSdk;
import com.tencent.pandora.srp.sdk.RecordCallback;
import com.tencent.pandora.srp.util.PathUtil;
import com.tencent.pandora.srp.util.log.LogUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordManager extends IRecorderProtocol {


    private static String TAG = "PSR ScreenRecordManager";

    /**
     * Static, so it is shared by every instance; it records which path the last
     * handleActivityResult took and controls what startRecord and stopRecord do.
     */
    private static boolean mIsNeedStartService = false;
    private ScreenRecordService mSRService;
    /**
     * The permission result intent carrying all recording extras; startRecord clears it after use
     * in the direct path, while the bound path reads it in onServiceConnected.
     */
    private Intent mData;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ScreenRecordService.ScreenRecordBinder binder = (ScreenRecordService.ScreenRecordBinder) service;
            mSRService = binder.getService();
            mSRService.setScreenRecordListener(mSRListener);
            // In the bound path recording starts here as soon as the service connects; startRecord
            // does nothing then.
            mSRService.startScreenRecord(mData);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the stop, pause and resume calls no-ops.
            mSRService = null;
        }
    };

    public ScreenRecordManager(Activity act) {
        super(act);
    }

    @SuppressLint("NewApi")
    @Override
    public void prepareRecordEnv(int type) {
        LogUtil.i(TAG, "ScreenRecordManager  startRecord  ---");
        // The type is kept for handleActivityResult, which rejects -1 and uses it to build the
        // temporary file path.
        mRecordType = type;
        mVideoCutAudioInfoArray = null;
        MediaProjectionManager manager = (MediaProjectionManager) mAct.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // When the projection manager is null, nothing is reported to the listener.
        if (manager != null) {
            Intent intent = manager.createScreenCaptureIntent();
            // If no activity can handle the capture intent, the listener gets result -17 and no
            // request is made.
            if (mAct.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                //Media projection no available on device
                mSRListener.onRecordResult(1, -17, "");
            } else {
                ActivityInfo activityInfo = intent.resolveActivityInfo(mAct.getPackageManager(), 0);
                if (activityInfo != null) {
                    // Request code 111 is the value handleActivityResult checks before acting.
                    mAct.startActivityForResult(intent, 111);
                } else {
                    //Media projection activity not found
                    mSRListener.onRecordResult(1, -17, "");
                }
                LogUtil.i(TAG, "ScreenRecordManager  startRecord -- end");
            }
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.v(TAG, "onActivityResult:resultCode=" + resultCode + ",data=" + data);
        //该请求码不为录屏则不做处理
        if (111 != requestCode) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // The listener is null-checked here but not on the later error paths.
            if (mSRListener != null) {
                mSRListener.onRecordResult(1, -15, "permission request cancel by user");
            }
            return;
        }
        // Stops with code 1003 when MMCodecSdk reports that loading failed, before any settings
        // are read.
        if (!(MMCodecSdk.getInstance().isSystemLoadSuccess())) {
            mSRListener.onRecordResult(1, 1003, "fail to start record");
            return;
        }
        try {
            if (mRecordType == -1) {
                mSRListener.onRecordResult(1, 1003, "type is -1");
                return;
            }
            // Reads the stored quality setting with a default of 2; VideoQuality maps it to a size
            // and type, and the type picks the bit rate.
            int videoQuality = UserSettings.getInt(100001, 2);
            VideoQuality videoQualityObject = new VideoQuality(videoQuality);
            mVideoPathTmp = PathUtil.createVideoFilePathTmp(mRecordType);


            int bitRate = MediaInfo.getBitRate(videoQualityObject.mType);
            // In landscape, width takes the longer side and height the shorter. For
            // example, a 720x1280 quality becomes 1280x720, otherwise 720x1280.
            if (DefaultSettings.getInstance().getSupportedOrientation(Configuration.ORIENTATION_LANDSCAPE) == Configuration.ORIENTATION_LANDSCAPE) {
                mVideoWidth = Math.max(videoQualityObject.mVideoWidth, videoQualityObject.mVideoHeight);
                mVideoHeight = Math.min(videoQualityObject.mVideoWidth, videoQualityObject.mVideoHeight);
            } else {
                mVideoWidth = Math.min(videoQualityObject.mVideoWidth, videoQualityObject.mVideoHeight);
                mVideoHeight = Math.max(videoQualityObject.mVideoWidth, videoQualityObject.mVideoHeight);
            }
            LogUtil.d(TAG, "startScreenRecorder");
            // The service reads these extras from the same intent, so every setting must be added
            // before the intent is stored or bound.
            data.putExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_RESULT_CODE", resultCode);
            data.putExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FILE_PATH", mVideoPathTmp);
            data.putExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_BIT_RATE", bitRate);
            data.putExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FORMAT_WIDTH", mVideoWidth);
            data.putExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FORMAT_HEIGHT", mVideoHeight);
            data.putExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_TYPE", mRecordType);

            if (DefaultSettings.getInstance().getSupportMusicInGame()) {
                boolean isEnableMusicAndSound = UserSettings.getBoolean(100008, false);
                AudioSource musicSource = new AudioSource(isEnableMusicAndSound);
                data.putExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_AUDIO_SOURCE", musicSource.type);
                // The engine-type extra is added only for audio source type 2 when the configured
                // engine name equals "wwise" ignoring case.
                if (2 == musicSource.type && TextUtils.equals("Wwise".toLowerCase(), DefaultSettings.getInstance().getMusicEngineInGame().toLowerCase())) {
                    data.putExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_AUDIO_ENGINE_TYPE", 2);
                }
            }
            MMCodecSdk.getInstance().SetCallback(RecordCallback.class, new RecordCallback() {

                @Override
                public void onStatus(int status, int speed) {
                    LogUtil.d(TAG, "statusCode " + status + " , speed : " + speed);
                    if (mSRListener != null) {
                        // Status is sent as result type 3 with the speed as JSON; for example,
                        // speed 5 gives {"speed":5}.
                        mSRListener.onRecordResult(3, status, "{\"speed\":" + speed + "}");
                    }
                }

                @Override
                public void onVideoTime(long[][] videoCutAudioInfoArray) {
                    handleTimeArray(videoCutAudioInfoArray);
                }
            });

            // An existing service is reused; only mData is replaced below.
            if (mSRService == null) {
                int buildTarget = 0;
                try {
                    PackageInfo packageInfo = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), 0);
                    buildTarget = packageInfo.applicationInfo.targetSdkVersion;
                } catch (Exception e) {
                    // If the target SDK cannot be read, it counts as 0, which always chooses the
                    // direct path.
                    buildTarget = 0;
                }

                // For example, targetSdk 29 on Android 10 takes the bound path, while targetSdk 28
                // on the same device builds the service directly.
                if (buildTarget > Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    LogUtil.w(TAG, "current target sdk version over P ,should add service tag");
                    mIsNeedStartService = true;
                    // The result intent itself becomes the service intent, so the extras added
                    // above reach the service.
                    data.setClass(mAct, ScreenRecordService.class);
                    mAct.bindService(data, mServiceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    mIsNeedStartService = false;
                    mSRService = new ScreenRecordService(mAct);
                    mSRService.setScreenRecordListener(mSRListener);
                }
            }
            mData = data;
            LogUtil.i(TAG, "startScreenRecorder end------------");
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            // Any exception while preparing is reported as -7.
            mSRListener.onRecordResult(1, -7, "");
        }
    }


    @Override
    public void startRecord() {
        // Only the direct path starts here; clearing mData stops a second call from starting the
        // recording again.
        if (mData != null && mSRService != null && !mIsNeedStartService) {
            mSRService.startScreenRecord(mData);
            mData = null;
        }
    }

    @Override
    public void stopRecord() {
        if (mSRService == null) {
            return;
        }
        mSRService.stopScreenRecord();
        // In the bound path the service is also stopped and unbound; clearing the reference
        // afterwards lets the next handleActivityResult create or bind a fresh service.
        if (mIsNeedStartService) {
            mSRService.stopSelf();
            mAct.unbindService(mServiceConnection);
        }
        mSRService = null;
    }

    @Override
    public void resumeRecord() {
        // Does nothing before a service exists or after stopRecord.
        if (mSRService == null) {
            return;
        }
        mSRService.resumeScreenRecord();
    }

    @Override
    public void pauseRecord() {
        // Same guard as resumeRecord: a no-op without an active service.
        if (mSRService == null) {
            return;
        }
        mSRService.pauseScreenRecord();
    }
}
