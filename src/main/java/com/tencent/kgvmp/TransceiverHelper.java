package com.tencent.kgvmp;

import com.tencent.kgvmp.a.Constants;
import com.tencent.kgvmp.f.AppContextHolder;
import com.tencent.kgvmp.f.DisplayUtils;
import com.tencent.kgvmp.f.Logger;
import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.report.SdkSwitches;

import java.util.HashMap;

/**
 * The game's two-way channel with the system. It opens with its switch once the player's OpenID
 * is known. Each message from the game goes up as a report with the OpenID, and the system
 * answers through the callback with its refresh rate and orientation.
 */
public class TransceiverHelper {

    private static final TransceiverHelper instance = new TransceiverHelper();

    private volatile boolean started = false;

    private volatile VmpCallback callback = null;

    public static TransceiverHelper getInstance() {
        return instance;
    }

    public void start() {
        if (SdkSwitches.isTransceiverOpen() && SdkSwitches.getOpenId() != null) {
            started = true;
        }
    }

    public void setCallback(VmpCallback vmpCallback) {
        callback = vmpCallback;
    }

    public void handleData(String key, String data) {
        if (!started) {
            Logger.debug(Constants.TAG, "TransceiverHelper: not started.");
            return;
        }
        HashMap<String, String> message = new HashMap<>();
        message.put("open_id", SdkSwitches.getOpenId());
        message.put(key, data);
        ReportUploader.report("transceiver", message);
        String info = DisplayUtils.getRateAndOrientation(AppContextHolder.getAppContext());
        if (callback != null && info != null) {
            callback.notifySystemInfo(info);
        }
    }
}
