package com.tencent.kgvmp.function;

import android.content.Context;

import com.tencent.kgvmp.f.AppContextHolder;
import com.tencent.kgvmp.f.DeviceUtils;
import com.tencent.kgvmp.report.SdkSwitches;

import java.io.File;

import org.json.JSONObject;

/**
 * The files predownloaded ahead of an update, in "predownload" under the SDK's root directory.
 * The cloud config's "channels" names the channel each file came by: {file: {"id", "name"}}.
 */
public class PredownloadManager {

    private static final PredownloadManager instance = new PredownloadManager();

    public static PredownloadManager getInstance() {
        return instance;
    }

    // Makes the directory, for the game to predownload into.
    public void init() {
        File dir = getDir();
        if (dir != null) {
            dir.mkdirs();
        }
    }

    public String getPredownloadPath() {
        File predownDir = getDir();
        return predownDir != null && predownDir.isDirectory() ? predownDir.getAbsolutePath() : null;
    }

    // The given file or directory among the predownloaded ones, if it is there.
    public String getPredownloadPath(String name) {
        File predownDir = getDir();
        if (predownDir == null || name == null) {
            return null;
        }
        File file = new File(predownDir, name);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    // Removes downloads that never finished (".tmp").
    public void checkPredownFile() {
        File dir = getDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".tmp")) {
                    file.delete();
                }
            }
        }
    }

    public void cleanFiles() {
        File dir = getDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public String getUsedCloudChannel(String fileName) {
        JSONObject channel = getChannel(fileName);
        return channel == null ? "-1" : channel.optString("id", "-1");
    }

    public String getChannelName(String fileName) {
        JSONObject channel = getChannel(fileName);
        return channel == null ? null : channel.optString("name", null);
    }

    // null before init has a context
    private File getDir() {
        Context context = AppContextHolder.getAppContext();
        return context == null ? null : new File(DeviceUtils.getRootDirPath(context), "predownload");
    }

    private JSONObject getChannel(String fileName) {
        JSONObject channels = SdkSwitches.getConfig().optJSONObject("channels");
        return channels == null || fileName == null ? null : channels.optJSONObject(fileName);
    }
}
