package com.tencent.kgvmp.function;

import com.appaac.haptic.AACHapticUtils;
import com.tencent.kgvmp.a.Constants;
import com.tencent.kgvmp.f.Logger;
import com.tencent.kgvmp.report.SdkSwitches;

import java.util.HashMap;

/**
 * The game's haptics through RichTap, while its switch is open (init closes it on a device
 * without RichTap): 61 plays the "pattern", 62 stops, 63 sets the non-RichTap mode ("mode").
 */
public class RichTapManager {

    private static final RichTapManager instance = new RichTapManager();

    public static RichTapManager getInstance() {
        return instance;
    }

    // 1 when RichTap can be used, else 0.
    public int getSupportStatus() {
        return SdkSwitches.isRichTapOpen() ? 1 : 0;
    }

    public void handleData(int key, HashMap<String, String> map) {
        if (!SdkSwitches.isRichTapOpen()) {
            Logger.debug(Constants.TAG, "RichTapManager: richtap is not open.");
            return;
        }
        switch (key) {
            case 61:
                AACHapticUtils.getInstance().playPattern(map.get("pattern"));
                break;
            case 62:
                AACHapticUtils.getInstance().stop();
                break;
            case 63:
                AACHapticUtils.getInstance().useNonRichTap(Boolean.parseBoolean(map.get("mode")));
                break;
            default:
                break;
        }
    }
}
