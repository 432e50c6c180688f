/*
 * Tests the Unity activity through a Robolectric activity controller. Covers URL-scheme queries,
 * permission results, notification state and settings, screen reports after configuration changes,
 * system bars, media scans, vibration and multi-window detection. Messages meant for Unity are
 * read from UnityPlayer.sentMessages, filtered by target object and method. Each test builds its
 * activity through start, and the same controller is torn down after the test.
 */
package com.tencent.lolm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import com.cysavia.mvg.ApiModelHelper;
import com.tencent.lgame.androidvibrate.VibrateClass;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

/** URL schemes, permissions and notifications, the screen, media scan, vibration. */
@RunWith(RobolectricTestRunner.class)
public class lgameCustomTest {
    /**
     * Set by start and used by end, so every test has to call start before it finishes.
     */
    private ActivityController<lgameCustom> controller;

    @Before
    public void clear() {
        // These lists are static, so they outlive a single test; clearing them keeps one test's
        // queued queries or sent messages out of the next test's assertions.
        lgameCustom.lcdcs.clear();
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void end() {
        // Takes the activity through pause, stop and destroy, so the next test starts with a fresh
        // instance.
        controller.pause().stop().destroy();
    }

    private lgameCustom start(Intent launch) {
        // setup drives the activity through create, start, resume and visible before the test
        // touches it.
        controller = Robolectric.buildActivity(lgameCustom.class, launch).setup();
        return controller.get();
    }

    /** The payloads sent to the given RootScripts method, in order. */
    static List<String> sent(String method) {
        return sent("RootScripts", method);
    }

    /**
     * Each message is read as an array of object, method and payload, and only the payloads
     * matching both names are kept, in send order; the loop holds the list's own monitor while it
     * iterates.
     */
    static List<String> sent(String object, String method) {
        List<String> payloads = new ArrayList<>();
        synchronized (UnityPlayer.sentMessages) {
            for (String[] message : UnityPlayer.sentMessages) {
                if (message[0].equals(object) && message[1].equals(method)) {
                    payloads.add(message[2]);
                }
            }
        }
        return payloads;
    }

    @Test
    public void urlSchemeQueryReachesUnityAfterReady() {
        lgameCustom activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("lgame://open?room=7")));
        // The launch query is held back, so nothing reaches Unity before the ready call.
        assertEquals(Arrays.asList(), sent("OnUrlScheme"));

        activity.PlatformListenerReady();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lgame://open?room=8")));

        // The held query from launch comes first, then the query of the new intent.
        assertEquals(Arrays.asList("room=7", "room=8"), sent("OnUrlScheme"));
    }

    @Test
    public void intentsWithoutQueryAreNeitherQueuedNorSent() {
        lgameCustom activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("lgame://open")));
        // A view URI without a query and a MAIN intent without data both leave the pending queue
        // empty.
        activity.onNewIntent(new Intent(Intent.ACTION_MAIN));
        assertTrue(lgameCustom.lcdcs.isEmpty());

        activity.PlatformListenerReady();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lgame://open")));
        assertEquals(Arrays.asList(), sent("OnUrlScheme"));
    }

    @Test
    public void permissionResultsAreKeptAndRequest19IsReported() {
        lgameCustom activity = start(new Intent());
        String camera = Manifest.permission.CAMERA;
        String audio = Manifest.permission.RECORD_AUDIO;
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;

        // Request 19 with camera granted and audio denied: the test expects only the denied
        // permission to be stored as true in the "configuration" preferences.
        activity.onRequestPermissionsResult(19, new String[] {camera, audio}, new int[] {granted, denied});
        SharedPreferences configuration = activity.getSharedPreferences("configuration", 0);
        assertFalse(configuration.contains(camera));
        assertTrue(configuration.getBoolean(audio, false));
        // A denial under another request code is also stored; GetSP reads the same preferences.
        activity.onRequestPermissionsResult(5, new String[] {camera}, new int[] {denied});
        assertTrue(activity.GetSP().getBoolean(camera, false));

        // Only request 19 produces a report, and it lists every permission from that request, each
        // followed by a comma.
        assertEquals(Arrays.asList(camera + "," + audio + ","), sent("PermissionStateChanged"));
    }

    @Test
    public void notificationStateAndPermissionSettings() {
        lgameCustom activity = start(new Intent());
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(true);
        // Enabled notifications map to 1 and disabled ones to 2.
        assertEquals(1, activity.CheckNotificationPermission(activity));
        shadowOf(notifications).setNotificationsEnabled(false);
        assertEquals(2, activity.CheckNotificationPermission(activity));

        activity.JumptoPermissionSetting();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's details page through a package: URI.
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
    }

    @Test
    public void configurationChangeReportsTheSurfaceOnTheNextLayout() {
        lgameCustom activity = start(new Intent());
        shadowOf(activity).setInMultiWindowMode(true);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        // The report is sent only on the layout pass after the change, so the main looper is
        // idled, a layout is requested and the looper is idled again.
        controller.configurationChange(landscape);
        ShadowLooper.idleMainLooper();
        activity.getWindow().getDecorView().requestLayout();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("320:470:1"),
                sent("PlatformAndroidScreenChangeListener", "AndroidOnConfigurationChanged"));
    }

    @Test
    public void barsHideAgainAndTheReturnKeyReachesThePlayer() {
        lgameCustom activity = start(new Intent());
        WindowInsetsController bars = activity.getWindow().getInsetsController();
        int systemBars = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        // Shows the bars first, so that restoreTransparentBars has something to hide.
        bars.show(systemBars);

        activity.restoreTransparentBars();
        activity.setKeyboardReturnKey(6);

        // A zero mask means neither status nor navigation bars are still requested visible.
        assertEquals(0, bars.getRequestedVisibleTypes() & systemBars);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The UnityPlayer is expected to be the first child of the content view.
        assertEquals(6, ((UnityPlayer) content.getChildAt(0)).getKeyboardReturnKey());
    }

    @Test
    public void mediaScanIsBroadcast() {
        lgameCustom activity = start(new Intent());
        // The path contains a space, to check that it survives the round trip through the
        // broadcast URI.
        activity.MediaScan("/sdcard/DCIM/shot 1.png");

        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The scan is taken from the last broadcast, since other broadcasts may come before it.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("/sdcard/DCIM/shot 1.png", scan.getData().getPath());
    }

    @Test
    public void vibrationAndMultiWindow() {
        lgameCustom activity = start(new Intent());
        ShadowVibrator vibrator = shadowOf(activity.getApplication().getSystemService(Vibrator.class));

        VibrateClass.HandleVibrate(activity);
        assertTrue(vibrator.isVibrating());
        // HandleVibrate is expected to vibrate for 100 ms.
        assertEquals(100, vibrator.getMilliseconds());
        VibrateClass.StopVibrate(activity);
        assertFalse(vibrator.isVibrating());

        assertFalse(ApiModelHelper.isInMultiWindow(activity));
        shadowOf(activity).setInMultiWindowMode(true);
        assertTrue(ApiModelHelper.isInMultiWindow(activity));
    }
}
