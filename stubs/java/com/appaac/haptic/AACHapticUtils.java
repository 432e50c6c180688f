/*
 * Stand-in for the outside haptics SDK's entry class (RichTap), which no registry serves. It
 * answers as a device with RichTap and stands in for the RichTap engine as well: in either mode,
 * patterns play on the system vibrator, and stop() cancels them.
 */
package com.appaac.haptic;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class AACHapticUtils {
    private static final AACHapticUtils instance = new AACHapticUtils();

    private Vibrator vibrator;

    public static AACHapticUtils getInstance() {
        return instance;
    }

    public boolean supportRichTap() {
        return true;
    }

    public void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    // Both modes play on the system vibrator here.
    public void useNonRichTap(boolean use) {
    }

    // pattern: "off,on,off,on..." in ms
    public void playPattern(String pattern) {
        if (vibrator == null || pattern == null) {
            return;
        }
        String[] parts = pattern.split(",");
        long[] timings = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            timings[i] = Long.parseLong(parts[i].trim());
        }
        vibrator.vibrate(VibrationEffect.createWaveform(timings, -1));
    }

    public void stop() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
