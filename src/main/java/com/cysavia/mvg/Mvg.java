package com.cysavia.mvg;

import android.app.Application;
import android.os.Build;

/**
 * Bridges Java to a native library: most members are native entry points for setup, app and login
 * events, state queries and typed data sends. The two Java methods, SN and SSPCSV, share static
 * counters that each call moves forward modulo 128. SSPCSV also passes a view to
 * ScreenCapture.captureView and returns 0 after it, or -1 on an older device when its step is
 * even.
 */
public class Mvg {
    public static native long AppEvent(int event);
    public static native long Init(Application application, String key);
    public static native long InitUnity(Object unityObject);
    public static native long LoginEvent(String first, String second, String third);
    public static native long LogoutEvent();
    public static native int GetState();
    public static native boolean IsConnected();
    public static native boolean SendDataInt(int type, int value);
    public static native boolean SendDataObj(int type, Object[] values);
    public static native boolean SendDataString(int type, String value);

    private static int ySeed = 2;
    private static int clickSeed = 1;
    private static int longClickSeed = 6;
    private static int focusSeed;
    private static int charSeed = 5;
    private static int logoutEventCode = 1;
    private static int xSeed = 3;
    private static int byteSeedA = 4;

    public static final int FOREGROUND_EVENT = 1;
    public static final int BACKGROUND_EVENT = 2;

    /**
     * From the start value clickSeed 1, focusSeed becomes 86 and clickSeed becomes (86 + 121) %
     * 128 = 79; none of the arguments is read.
     */
    public static int SN(Application context, byte[] data, String sdkId) {
        // Only advances the internal counters.
        clickSeed = ((focusSeed = (clickSeed + 85) % 128) + 122 - 1) % 128;
        return 0;
    }

    public static int SSPCSV(Object view, String sdkId) {
        int next = clickSeed + 87;
        focusSeed = next % 128;
        // With the start value clickSeed 1, next is 88, so the step is even and a device below API
        // 24 gets -1 without a capture.
        int parity = next % 2;
        int nonZero = 1;
        // On an even step, devices below API 24 are rejected.
        if (parity == 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return -1;
        }
        ScreenCapture.captureView(view, sdkId);

        int seed = clickSeed;
        focusSeed = ((seed ^ 0x71) + ((seed & 0x71) << 1)) % 128;
        // Xor plus doubled and equals a sum, so step is (seed + 101) % 128, and it overwrites the
        // focusSeed just computed.
        int step = ((seed ^ 0x65) + ((seed & 0x65) << 1)) % 128;
        focusSeed = step;
        // (a | b) << 1 minus (a ^ b) also equals a + b, so clickSeed ends as (step + 125) % 128.
        int mixed = ((step | 0x7d) << 1) - (step ^ 0x7d);
        clickSeed = mixed % 128;
        if ((mixed % 2 == 0 ? 0 : nonZero) == 0) {
            throw null;
        }
        return 0;
    }
}
