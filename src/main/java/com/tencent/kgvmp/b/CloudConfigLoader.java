package com.tencent.kgvmp.b;

import android.content.Context;

import com.tencent.kgvmp.a.Constants;
import com.tencent.kgvmp.f.DeviceUtils;
import com.tencent.kgvmp.function.OptConfig;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.report.SdkSwitches;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the cloud config that was last downloaded into the SDK's root directory (the download
 * server can't be had): a JSON object whose "open" array names the switches to open. The rest of
 * it stays readable through SdkSwitches.getConfig(). The opt config is a file of its own.
 */
public class CloudConfigLoader {

    private final String rootPath;

    private String optText = null;

    private JSONObject optConfig = null;

    public CloudConfigLoader(Context context) {
        rootPath = DeviceUtils.getRootDirPath(context);
    }

    // Every switch is closed first, so a missing or bad file leaves them all closed.
    public ResultCode load() {
        SdkSwitches.reset();
        String text = read(Constants.CONFIG_FILE_NAME);
        if (text == null) {
            return ResultCode.CONFIG_FILE_NOT_FOUND;
        }
        try {
            JSONObject config = new JSONObject(text);
            JSONArray open = config.getJSONArray("open");
            for (int i = 0; i < open.length(); i++) {
                SdkSwitches.setOpen(open.getString(i), true);
            }
            SdkSwitches.setConfig(config);
            return ResultCode.VMP_SUCCESS;
        } catch (JSONException e) {
            SdkSwitches.reset();
            return ResultCode.CONFIG_FILE_INVALID;
        }
    }

    public CloudConfigLoader loadOptConfig() {
        optText = read(Constants.OPT_FILE_NAME);
        return this;
    }

    public CloudConfigLoader parseOptConfig() {
        try {
            optConfig = optText == null ? null : new JSONObject(optText);
        } catch (JSONException e) {
            optConfig = null;
        }
        return this;
    }

    public void applyOptConfig() {
        OptConfig.apply(optConfig);
    }

    private String read(String name) {
        File file = new File(rootPath, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
