/*
 * Records the device screen into a video file through MediaProjection, with optional audio.
 * startRecord takes the projection permission result from an intent, gets a projection, feeds a
 * screen encoder and possibly an audio encoder into a muxer, then starts recording and a
 * one-second duration timer. Start, stop, pause, resume and each timer tick all hold the shared
 * sSync lock, so they never interleave. stopRecord tears everything down and also runs when a
 * start fails. Results reach mSRListener as code 1003 for a failed start and 1006 when capture is
 * stopped from outside.
 */
package com.tencent.pandora.srp.media.record;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.tencent.pandora.srp.cache.DefaultSettings;
import com.tencent.pandora.srp.cache.UserSettings;
import com.tencent.pandora.srp.util.SRCommon;
import com.tencent.pandora.srp.util.log.LogUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenRecordService extends RecordService {
    private static final String TAG = "PSR ScreenRecordService";
    private MediaProjectionManager mMediaProjectionManager;

    private MediaProjection mProjection;
    /**
     * Held as Object and cast to MediaProjection.Callback at each use; set when registered and
     * cleared to null when unregistered.
     */
    private Object mMediaProjectionCB;

    /**
     * The no-argument form lets the Android system create the service; the manager is then fetched
     * in onCreate.
     */
    public ScreenRecordService() {
    }

    /**
     * For direct use, this form fetches the projection manager from the given context instead of
     * in onCreate.
     */
    public ScreenRecordService(Context context) {
        super(context);
        LogUtil.v(TAG, "ScreenRecordService start");
        mMediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @Override
    public void startRecord(Intent intent) {
        synchronized (sSync) {
            // On API 34 and above a notification channel is created before anything else.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                createNotificationChannel();
            }

            // A start call while a muxer exists acts as a toggle: it stops the running recording
            // and returns without starting a new one.
            if (mMuxer != null) {
                stopRecord();
                return;
            }

            // Missing extras default to 0 for result code, bit rate and size, to 1 for both audio
            // settings and to -1 for the video type.
            int resultCode = intent.getIntExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_RESULT_CODE", 0);
            String videoFilePath = intent.getStringExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FILE_PATH");

            final int recordBitRate = intent.getIntExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_BIT_RATE", 0);
            final int videoWidth = intent.getIntExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FORMAT_WIDTH", 0);
            final int videoHeight = intent.getIntExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FORMAT_HEIGHT", 0);
            final int audioRecordSource = intent.getIntExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_AUDIO_SOURCE", 1);
            final int audioEngineType = intent.getIntExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_AUDIO_ENGINE_TYPE", 1);
            mType = intent.getIntExtra("com.tencent.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_TYPE", -1);
            int dpi;
            LogUtil.i(TAG, "recordBitRate:" + recordBitRate + ",mVideoWidth:" + videoWidth + ",mVideoHeight:" + videoHeight + ", videoFilePath : " + videoFilePath);
            String errStr = "";
            try {
                // Any earlier projection is released, with its callback removed first so that its
                // onStop is not reported as an interruption.
                if (mProjection != null) {
                    if (mMediaProjectionCB != null) {
                        mProjection.unregisterCallback((MediaProjection.Callback) mMediaProjectionCB);
                        mMediaProjectionCB = null;
                    }
                    mProjection.stop();
                    mProjection = null;
                    LogUtil.i(TAG, "mProjection is closed!");
                }
                // A null projection skips all setup below, leaving the outcome to the
                // mIsMuxerSuccess check in the finally block.
                mProjection = mMediaProjectionManager.getMediaProjection(resultCode, intent);
                // Taken before the callback is registered, so onStop can measure how long capture
                // ran.
                mStartTime = System.currentTimeMillis();
                if (mProjection != null) {
                    if (mMediaProjectionCB == null) {
                        mMediaProjectionCB = new MediaProjection.Callback() {
                            @Override
                            public void onStop() {
                                super.onStop();
                                long stopTime = System.currentTimeMillis();
                                long recordTime = stopTime - mStartTime;
                                // a stop more than 500ms after start is reported as an interruption by another recorder
                                if (mSRListener != null && recordTime > 500){
                                    mSRListener.onRecordResult(2, 1006, "interrupted by other recorder");
                                }
                            }
                        };
                        mProjection.registerCallback((MediaProjection.Callback) mMediaProjectionCB,null);
                    }
                    // The density of the app context's display, passed to the screen encoder along
                    // with the requested size.
                    dpi = SRCommon.getContext().getResources().getDisplayMetrics().densityDpi;

                    LogUtil.v(TAG, "startRecording:");
                    mMuxer = new MediaMuxerWrapper(videoFilePath, mMediaMuxerListener);
                    mMediaEncoder = new MediaScreenEncoder(mMuxer, mMediaEncoderListener,
                            mProjection, videoWidth, videoHeight, dpi, recordBitRate);
                    // The screen encoder starts first and the audio encoder, if any, is added
                    // next; prepare and startRecording on the muxer come only after both.
                    mMediaEncoder.start("GR-ScreenEncoder");
                    AudioRecorder audioRecord = null;
                    // Wwise capture is chosen only if the default settings allow in-game music and
                    // both source and engine are 2; source 2 with engine 1, for example, falls
                    // through to system audio.
                    if (DefaultSettings.getInstance().getSupportMusicInGame() &&
                            audioRecordSource == 2 &&
                            audioEngineType == 2) {
                        audioRecord = new WwiseAudioRecorder();
                        LogUtil.i(TAG, "use wwise audio recorder");
                    }
                    // System audio is used when user setting 100027 is on, which defaults to true,
                    // and no Wwise recorder was picked.
                    if (UserSettings.getBoolean(100027, true) && audioRecord == null) {
                        audioRecord = new SystemAudioRecord();
                    }
                    // If no recorder was chosen or init fails, it is stopped and released and the
                    // listener is told of the audio failure, while video recording still goes on.
                    if (audioRecord != null && audioRecord.init()) {
                        new MediaAudioEncoder(mMuxer, mMediaEncoderListener, audioRecord).start("GR-AudioEncoder");
                    } else {
                        if (audioRecord != null) {
                            audioRecord.stop();
                            audioRecord.release();
                        }
                        mMediaEncoderListener.onAudioRecordFail();
                    }
                    mMuxer.prepare();
                    mMuxer.startRecording();
                    // The tick count restarts at zero for each recording.
                    mDurationS = 0;
                    mTimer = new Timer();
                    // Ticks once a second after a one-second delay; with mDefaultMinDurationMS of
                    // 3000 the timer cancels itself on the third tick, and integer division turns
                    // 2500 into 2 ticks.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // stopRecord may have ended the timer meanwhile
                            synchronized (sSync) {
                                mDurationS++;
                                if (mDurationS >= (mDefaultMinDurationMS / 1000) && mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                            }
                        }
                    }, 1000, 1000);

                    // Reached only after every step above has run without throwing.
                    mIsMuxerSuccess = true;
                }
            } catch (IOException e) {
                errStr = e.getMessage();
                LogUtil.e(TAG, "startScreenRecord:", e);
            } catch (Exception e) {
                errStr = e.getMessage();
                LogUtil.e(TAG, "mMediaProjection stop fail:" + e.getMessage());
            } catch (Throwable t) {
                errStr = t.getMessage();
            } finally {
                // On failure the listener gets result 1 with code 1003 and the caught message,
                // which stays empty when the projection was null, and stopRecord then clears any
                // partial state.
                if (!mIsMuxerSuccess) {
                    if (mSRListener != null) {
                        mSRListener.onRecordResult(1, 1003, errStr);
                    }
                    stopRecord();
                }
            }
        }
    }

    @Override
    public void stopRecord() {
        synchronized (sSync) {
            // The callback is removed before the projection is stopped, so this deliberate stop
            // never reaches onStop's interruption report.
            if (mProjection != null && mMediaProjectionCB != null) {
                mProjection.unregisterCallback((MediaProjection.Callback) mMediaProjectionCB);
                mMediaProjectionCB = null;
            }
            if (mMuxer != null) {
                mMuxer.stopRecording();
                mMuxer = null;
            }
            // The screen capture ends with the recording.
            if (mProjection != null) {
                mProjection.stop();
                mProjection = null;
            }
            if (mMediaEncoder != null) {
                mMediaEncoder = null;
            }
            // Cancels the duration timer if it has not already cancelled itself at the minimum
            // duration.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    @Override
    public void pauseRecord() {
        synchronized (sSync) {
            // Pause and resume are handed to the muxer and do nothing when no recording is active.
            if (mMuxer != null) {
                mMuxer.pauseRecording();
            }
        }
    }

    @Override
    public void resumeRecord() {
        synchronized (sSync) {
            if (mMuxer != null) {
                mMuxer.resumeRecording();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service-lifecycle path for getting the manager, used after the no-argument
        // constructor.
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @Override
    public void onPostRender() {
    }
}
