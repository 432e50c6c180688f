package com.tencent.kgvmp.function;

import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.report.SdkSwitches;

import java.util.HashMap;

/**
 * Reports the player's OpenID with the SDK's id for this device, each time the game sets a new one.
 */
public class OpenIdManager {

    private static final OpenIdManager instance = new OpenIdManager();

    private String reported = null;

    public static OpenIdManager getInstance() {
        return instance;
    }

    public synchronized void update() {
        String openId = SdkSwitches.getOpenId();
        if (openId == null || openId.equals(reported)) {
            return;
        }
        reported = openId;
        HashMap<String, String> data = new HashMap<>();
        data.put("open_id", openId);
        data.put("unique_id", String.valueOf(IdHelper.getUniqueId()));
        ReportUploader.report("open_id", data);
    }
}
