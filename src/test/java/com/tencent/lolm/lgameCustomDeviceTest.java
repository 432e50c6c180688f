/*
 * Tests lgameCustom's device queries: the highest display refresh rate, locale country, SDK
 * levels, system properties, file checks and battery values taken from the sticky broadcast. It
 * also covers the capture-plugin attempt and the volume and Bluetooth SCO reports sent to
 * UnityPlayer. Each test works on the fixture's started activity and judges what it did from the
 * sent messages or from the log under tag lgame.
 */
package com.tencent.lolm;

import static com.tencent.lolm.lgameCustomTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.view.Display;


import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Device and platform facts, battery, the capture plugin, volume and Bluetooth audio state. */
@RunWith(RobolectricTestRunner.class)
public class lgameCustomDeviceTest extends StartedActivityFixture {

    /**
     * Only the refresh rate differs between modes, and the 320x470 size stays fixed, so
     * getMaxSupportFPS is judged on rate alone.
     */
    private static Display.Mode mode(int id, float refreshRate) {
        return ShadowDisplayManager.ModeBuilder.modeBuilder(id).setWidth(320).setHeight(470).setRefreshRate(refreshRate).build();
    }

    @Test
    public void deviceAndPlatformFacts() {
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, mode(1, 59.94f), mode(2, 90f), mode(3, 120f));
        assertEquals(120, activity.getMaxSupportFPS());
        // With only 59.94 Hz listed the result is 60, not 59, so the rate is rounded rather than
        // cut off.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, mode(1, 59.94f));
        assertEquals(60, activity.getMaxSupportFPS());

        RuntimeEnvironment.setQualifiers("fr-rCA");
        assertEquals("CA", activity.GetCountry());
        assertEquals(35, activity.GetAndroidSDKLevel());
        assertEquals(34, activity.GetAndroidTargetSDKLevel());
        assertFalse(activity.isHarmonyOs());
        // The sdk property reads back as the same 35 that GetAndroidSDKLevel returns.
        assertEquals("35", activity.GetSysProp("ro.build.version.sdk"));
        assertTrue(activity.fileExists(activity.getFilesDir().getPath()));
        assertFalse(activity.fileExists(activity.getFilesDir().getPath() + "/none"));
        assertTrue(activity.getBatteryCapacity(activity) > 0);
    }

    @Test
    public void batteryComesFromTheStickyBroadcast() {
        // Before any ACTION_BATTERY_CHANGED broadcast exists, temperature reads 0 and remaining
        // capacity reads -1.
        assertEquals(0f, activity.getBatteryTemperature(activity), 0f);
        assertEquals(-1f, activity.getBatteryRemainCapPert(activity), 0f);

        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325).putExtra(BatteryManager.EXTRA_LEVEL, 80));

        // The temperature extra is in tenths of a degree, so 325 becomes 32.5.
        assertEquals(32.5f, activity.getBatteryTemperature(activity), 0f);
        assertEquals(80f, activity.getBatteryRemainCapPert(activity), 0f);
    }

    /**
     * True when any message logged under tag lgame starts with the given text.
     */
    private static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lgame")) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void capturePluginIsTriedOnlyWhenItsFileExists() throws Exception {
        // Startup logged no captureFrameFileExists because CaptureFrame.txt did not exist yet.
        assertFalse(logged("captureFrameFileExists"));

        assertTrue(new File(activity.getApplicationContext().getExternalFilesDir(""), "CaptureFrame.txt").createNewFile());
        activity.LoadCapturePlugin();

        // With the file present the load is attempted, and the attempt logs No FrameCapturePlugin.
        assertTrue(logged("No FrameCapturePlugin"));
    }

    @Test
    public void volumeChangesReachUnity() {
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        // The receiver runs on the main looper, so the looper must be idled before the message
        // appears; the value sent is the music stream volume, 7.
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("7"), sent("AndroidOnVolumeChanged"));
    }

    @Test
    public void bluetoothPollReportsScoStateUnlessChecksAreOff() throws Exception {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setBluetoothScoOn(true);
        // A timer polls SCO state; this loop waits up to 5 s, in 100 ms steps, for a true report.
        for (int i = 0; i < 50 && !sent("AndroidOnBlueToothStateChanged").contains("true"); i++) {
            Thread.sleep(100); // the next poll comes within 3 s
        }
        assertTrue(activity.isBluetoothScoOn());

        activity.ModifyUseListenerCheck(false);
        audio.setBluetoothScoOn(false);
        int reports = sent("AndroidOnBlueToothStateChanged").size();
        // Running one poll by hand with listener checks off sends nothing and keeps
        // isBluetoothScoOn true, even though the AudioManager now says false.
        activity.new BlueToothUtilTimerTask().run();

        assertEquals(reports, sent("AndroidOnBlueToothStateChanged").size());
        assertTrue(activity.isBluetoothScoOn());
    }
}
