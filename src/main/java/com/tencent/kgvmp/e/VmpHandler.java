/*
 * A single worker loop: callers on any thread queue tasks, and run() takes and runs them one at a
 * time on whatever thread it is started on. effectLevel and systemInfo are read and written only
 * inside queued tasks, so they need no locks while one thread drains the queue. FPS batching is
 * the exception: it runs on the caller's thread under the fpsSamples lock and passes finished
 * batches straight to ReportUploader.
 */
package com.tencent.kgvmp.e;

import com.tencent.kgvmp.VmpCallback;
import com.tencent.kgvmp.a.Constants;
import com.tencent.kgvmp.f.AppContextHolder;
import com.tencent.kgvmp.f.DisplayUtils;
import com.tencent.kgvmp.f.Logger;
import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.vmp.GCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Keeps the game's state and runs the callbacks on the SDK's thread. The effects callback hears
 * the current level when it registers and when the battery's temperature moves to another band
 * (below 40 C high, from 40 C middle, from 45 C low); the system-info callback hears the
 * display's refresh rate and orientation when it registers and, on the game's next update,
 * whenever they change. FPS samples go out in reports of FPS_BATCH samples with the game's state.
 */
public class VmpHandler implements Runnable {

    private static final String LOG_TAG = Constants.TAG;

    // One minute of the 5 s heartbeat.
    private static final int FPS_BATCH = 12;

    private static final VmpHandler instance = new VmpHandler();

    /**
     * Unbounded, so offer does not block the calling thread.
     */
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    private final Map<Object, String> gameInfo = new ConcurrentHashMap<>();

    private final ArrayList<Float> fpsSamples = new ArrayList<>();

    private volatile boolean running = false;

    private volatile GCallback gCallback = null;

    private volatile VmpCallback vmpCallback = null;

    private volatile String apmKey = null;

    private int effectLevel = -1;

    /**
     * The last string sent to vmpCallback; null makes the next check send whatever it reads.
     */
    private String systemInfo = null;

    public static VmpHandler getInstance() {
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public ResultCode registerCallback(final GCallback callback) {
        if (callback == null) {
            return ResultCode.CALLBACK_IS_NULL;
        }
        gCallback = callback;
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                // -1 means no battery change has been handled yet, so there is no level to replay.
                if (effectLevel != -1) {
                    callback.changeSpecialEffects(effectLevel);
                }
            }
        });
        return ResultCode.VMP_SUCCESS;
    }

    public ResultCode registerCallback(VmpCallback callback) {
        if (callback == null) {
            return ResultCode.CALLBACK_IS_NULL;
        }
        vmpCallback = callback;
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                // Clearing the last sent value makes the new callback hear the current info even
                // if it equals what an earlier callback got.
                systemInfo = null;
                checkSystemInfo();
            }
        });
        return ResultCode.VMP_SUCCESS;
    }

    public void setApmKey(String key) {
        apmKey = key;
    }

    public void updateGameInfo(int key, String value) {
        gameInfo.put(key, value);
        postSystemInfoCheck();
    }

    public void updateGameInfo(HashMap<Object, String> map) {
        gameInfo.putAll(map);
        postSystemInfoCheck();
    }

    public void updateGameInfo(int key, float[] values) {
        synchronized (fpsSamples) {
            for (float value : values) {
                fpsSamples.add(value);
            }
            // The batch is not cut at FPS_BATCH: with 5 samples a call, the third call reaches 15
            // and all 15 go into one report.
            if (fpsSamples.size() >= FPS_BATCH) {
                HashMap<String, String> data = new HashMap<>();
                // Keys become strings, so an int key 5 becomes "5".
                for (Map.Entry<Object, String> entry : gameInfo.entrySet()) {
                    data.put(String.valueOf(entry.getKey()), entry.getValue());
                }
                data.put("fps", fpsSamples.toString());
                data.put("apm_key", String.valueOf(apmKey));
                fpsSamples.clear();
                // Called while the lock is held, so other sample calls wait until it returns.
                ReportUploader.report("fps", data);
            }
        }
    }

    // temperature in tenths of a degree, as the battery gives it
    public void onBatteryChanged(final int temperature) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                // Tenths of a degree: 423 (42.3 C) gives 1, 450 gives 2, 399 gives 0.
                int level = temperature >= 450 ? 2 : (temperature >= 400 ? 1 : 0);
                if (level != effectLevel) {
                    // Stored even with no effects callback, so a later registration replays it.
                    effectLevel = level;
                    if (gCallback != null) {
                        gCallback.changeSpecialEffects(level);
                    }
                }
            }
        });
    }

    private void postSystemInfoCheck() {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                checkSystemInfo();
            }
        });
    }

    private void checkSystemInfo() {
        // Null without a context or display; then nothing is sent and systemInfo is kept, so the
        // next check tries again.
        String info = DisplayUtils.getRateAndOrientation(AppContextHolder.getAppContext());
        // Only a change is sent, e.g. "60_1" to "120_1" after a refresh-rate switch.
        if (vmpCallback != null && info != null && !info.equals(systemInfo)) {
            systemInfo = info;
            vmpCallback.notifySystemInfo(info);
        }
    }

    @Override
    public void run() {
        Logger.debug(LOG_TAG, "VmpHandler: start.");
        // setRunning(true) must come first or the loop exits at once; clearing running ends it
        // only after take() returns, that is after the next task or an interrupt.
        while (running) {
            try {
                tasks.take().run();
            } catch (InterruptedException e) {
                running = false;
            } catch (Throwable e) {
                Logger.debug(LOG_TAG, "VmpHandler: task exception.");
            }
        }
    }
}
