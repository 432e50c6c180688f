/*
 * Tests PerformanceAdjuster end to end under Robolectric: each test writes the cloud config and
 * other files into the SDK root directory, calls init, and then reads back what the SDK did. It
 * checks the ReportManager report list, the messages captured on the engine player's sentMessages,
 * shadowed system services, and files on disk. Reports, handler state and engine messages are
 * process-wide, so setUp snapshots earlier reports and clears the messages, and reports() keeps
 * only what this test produced. Work done on SDK threads is awaited with waitFor, which polls for
 * about five seconds. tearDown resets the debug mode and log level that some tests change.
 */
package com.tencent.kgvmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.tencent.kgvmp.a.Constants;
import com.tencent.kgvmp.a.GameInfoKey;
import com.tencent.kgvmp.e.VmpHandler;
import com.tencent.kgvmp.f.DeviceUtils;
import com.tencent.kgvmp.f.Logger;
import com.tencent.kgvmp.report.ReportManager;
import com.tencent.kgvmp.report.SdkSwitches;
import com.tencent.vmp.GCallback;
import com.tencent.vmp.GCallbackStr;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PerformanceAdjusterTest {

    // Opens every switch, for this app's package.
    static final String CONFIG = "{\"open\":[\"sdk\",\"report\",\"register\",\"fps_strategy\",\"opt_check\","
            + "\"device_check\",\"device_id\",\"cpu_info\",\"notch_probe\",\"predownload_path\",\"predown_file_check\","
            + "\"richtap\",\"transceiver\",\"transceiver_callback\",\"user_info_report\"],"
            + "\"package\":\"com.cysavia.league.wildrift\",\"business_id\":\"b7\","
            + "\"channels\":{\"p1.pak\":{\"id\":\"3\",\"name\":\"cdn\"}}}";

    private Context context;
    private File root;
    private PerformanceAdjuster adjuster;
    /**
     * Reports present before the test; reports() leaves out any report this list contains.
     */
    private List<JSONObject> earlierReports;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Every file the tests write or read is relative to this SDK root.
        root = new File(DeviceUtils.getRootDirPath(context));
        // Cleared so engineMessages sees only messages sent during this test.
        UnityPlayer.sentMessages.clear();
        earlierReports = ReportManager.getReports();
        adjuster = new PerformanceAdjuster();
    }

    @After
    public void tearDown() {
        SdkSwitches.setDebugMode(false);
        Logger.setLevel(4);
    }

    private void write(String name, String text) throws Exception {
        File file = new File(root, name);
        // Parent directories are made so names such as "predownload/p1.pak.tmp" can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The data of the reports of this type made during the test. */
    private List<JSONObject> reports(String type) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject report : ReportManager.getReports()) {
            // Only the "data" object of each matching report is returned.
            if (!earlierReports.contains(report) && report.getString("type").equals(type)) {
                found.add(report.getJSONObject("data"));
            }
        }
        return found;
    }

    private JSONObject lastReport(String type) throws Exception {
        List<JSONObject> found = reports(type);
        // Throws if there is no such report, so a call also asserts that one exists.
        return found.get(found.size() - 1);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 tries 10 ms apart, about 5 s; the final check fails the test if the condition
        // still does not hold.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private List<String> engineMessages(String method) {
        List<String> found = new ArrayList<>();
        // The list is locked while it is read because the SDK may add to it from its own thread
        // while waitFor polls.
        synchronized (UnityPlayer.sentMessages) {
            for (String[] message : UnityPlayer.sentMessages) {
                // Each entry is [object, method, payload]; only those addressed to
                // PerformanceAdjuster with the given method are kept.
                if (message[0].equals("PerformanceAdjuster") && message[1].equals(method)) {
                    found.add(message[2]);
                }
            }
        }
        return found;
    }

    @Test
    public void initLoadsConfigAndStartsTheOpenModules() throws Exception {
        write(Constants.CONFIG_FILE_NAME, CONFIG);
        write(Constants.OPT_FILE_NAME, "{\"default\":{\"PicQuality\":\"2\"}}");
        write("predownload/p1.pak.tmp", "part");
        Display display = context.getSystemService(WindowManager.class).getDefaultDisplay();
        // The 80-pixel top inset comes back below as notch_probe "0,80,0,0", in left, top, right,
        // bottom order.
        shadowOf(display).setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(500, 0, 580, 80), null, null));

        // The engine name given here is sent as "engine" in the report info.
        adjuster.init(context, "Unity");

        JSONObject initReport = lastReport("init");
        assertEquals("1.4.4.1.425", initReport.getString("version"));
        assertEquals("0", initReport.getString("code"));
        assertEquals("success", initReport.getString("result"));
        assertTrue(Long.parseLong(initReport.getString("run_time")) >= 0);
        assertEquals("1.4.4.1.425", context.getSharedPreferences("BuglySdkInfos", 0).getString("7f7b152a32", null));
        assertEquals("VMP", adjuster.getSdkType());
        assertTrue(adjuster.checkSdkCanWork());
        assertEquals("{\"result\":1}", adjuster.checkDeviceIsReal());
        assertEquals("-1", lastReport("xid").getString("xid"));
        // Init deletes the leftover partial .tmp predownload file.
        assertFalse(new File(root, "predownload/p1.pak.tmp").exists());
        JSONObject info = ReportManager.getReports().get(ReportManager.getReports().size() - 1).getJSONObject("info");
        assertEquals("Unity", info.getString("engine"));
        assertEquals("0,80,0,0", lastReport("notch").getString("notch_probe"));
        assertTrue(info.has("cpu_cores"));
        // opt_check comes from another thread, so the test waits for it; it carries the "default"
        // entry of the opt file.
        waitFor(() -> reports("opt_check").size() == 1);
        assertEquals("{\"PicQuality\":\"2\"}", lastReport("opt_check").getString("opt"));
        // Written for upload under the root path.
        String outbox = new String(Files.readAllBytes(new File(root, Constants.REPORT_FILE_NAME).toPath()), StandardCharsets.UTF_8);
        assertTrue(outbox.contains("\"type\":\"init\""));
    }

    @Test
    public void initFailuresAreReported() throws Exception {
        // With no config file, init reports the reason and the SDK stays unable to work.
        new File(root, Constants.CONFIG_FILE_NAME).delete();
        adjuster.init(context);
        assertEquals("config file not found", lastReport("init").getString("result"));
        assertFalse(adjuster.checkSdkCanWork());

        // Truncated JSON gives code 5; a null context then gives code 1.
        write(Constants.CONFIG_FILE_NAME, "{\"open\":");
        adjuster = new PerformanceAdjuster();
        adjuster.init(context);
        assertEquals("5", lastReport("init").getString("code"));
        assertFalse(adjuster.checkSdkCanWork());

        adjuster = new PerformanceAdjuster();
        adjuster.init(null);
        assertEquals("context is null", lastReport("init").getString("result"));
        assertEquals("1", lastReport("init").getString("code"));
    }

    @Test
    public void gameInfoGoesWithTheReports() throws Exception {
        write(Constants.CONFIG_FILE_NAME, CONFIG);
        adjuster.init(context);
        adjuster.updateGameInfo("OpenID", "p1");
        for (String[] entry : new String[][] {{"AppID", "a1"}, {"ChannelID", "c1"}, {"MapID", "m1"},
                {"MobileType", "true"}, {"GPU", "g1"}, {"FpsDirty", "1"}, {"Region", "eu"}, {"framedelay", "150"},
                {"PicQuality", "2"}, {"Resolution", "1"}, {"UserCount", "5"}, {"HighFrameMode", "90"},
                {"MultiGameData", "{\"20\":\"a\"}"}, {"17", "x"}, {"ApmKey", "k1"}, {"Transceiver", "t1"}}) {
            adjuster.updateGameInfo(entry[0], entry[1]);
        }
        adjuster.updateGameInfo("DynamicSetting", "s1");

        assertEquals("p1", lastReport("open_id").getString("open_id"));
        assertEquals("t1", lastReport("transceiver").getString("Transceiver"));
        assertEquals("s1", lastReport("dynamic_setting").getString("setting"));
        JSONObject info = ReportManager.getReports().get(ReportManager.getReports().size() - 1).getJSONObject("info");
        // A framedelay of "150" is reported as framedelay_max "150.0" with framedelay_stalls "1".
        assertEquals("p1 a1 c1 m1 true g1 1 eu 150.0 1", info.getString("OpenID") + " " + info.getString("AppID") + " "
                + info.getString("ChannelID") + " " + info.getString("MapID") + " " + info.getString("MobileType") + " "
                + info.getString("GPU") + " " + info.getString("FpsDirty") + " " + info.getString("Region") + " "
                + info.getString("framedelay_max") + " " + info.getString("framedelay_stalls"));

        // The handler keeps the numeric game info and sends it with each batch of 12 FPS samples.
        for (int i = 0; i < 12; i++) {
            // The twelfth sample sends the fps report, which carries the numbered game info:
            // MultiGameData entries under their own keys ("20" to "a"), a numeric key such as "17"
            // as given, and ApmKey as apm_key.
            adjuster.updateGameInfo("FPS", "30");
        }
        JSONObject fps = lastReport("fps");
        assertEquals("2 1 5 90 1 a x k1", fps.getString("2") + " " + fps.getString("3") + " " + fps.getString("4") + " "
                + fps.getString("5") + " " + fps.getString("6") + " " + fps.getString("20") + " " + fps.getString("17") + " "
                + fps.getString("apm_key"));
        // The "fps" value is a list whose last entry is the latest sample, 30.0.
        assertTrue(fps.getString("fps").endsWith("30.0]"));
    }

    @Test
    public void gameInfoRules() throws Exception {
        write(Constants.CONFIG_FILE_NAME, CONFIG);
        adjuster.init(context);
        // "abc" is no sample; one bad key drops the whole MultiGameData.
        for (int i = 0; i < 12; i++) {
            // Non-numeric FPS values are not kept, so twelve of them give no report.
            adjuster.updateGameInfo("FPS", "abc");
        }
        assertEquals(0, reports("fps").size());
        // "x" is not a numeric key, so the whole MultiGameData is dropped and "21" never appears.
        adjuster.updateGameInfo("MultiGameData", "{\"21\":\"b\",\"x\":\"c\"}");
        for (int i = 0; i < 12; i++) {
            // The float overload counts as well, and key "1" holds the value with two decimals,
            // "40.00".
            adjuster.updateGameInfo(GameInfoKey.FPS.getKey(), 40f);
        }
        JSONObject fps = lastReport("fps");
        assertFalse(fps.has("21"));
        assertEquals("40.00", fps.getString("1"));

        // With the SDK closed nothing reaches the handler.
        write(Constants.CONFIG_FILE_NAME, "{\"open\":[]}");
        adjuster = new PerformanceAdjuster();
        adjuster.init(context);
        for (int i = 0; i < 12; i++) {
            adjuster.updateGameInfo("FPS", "30");
        }
        assertEquals(1, reports("fps").size());
    }

    @Test
    public void callbacksRegisterAndHearTheSystemInfo() throws Exception {
        write(Constants.CONFIG_FILE_NAME, CONFIG);
        // The engine's player runs the game; its class loads the game's native code.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        adjuster.initForUnity();
        assertEquals("success", lastReport("init").getString("result"));

        adjuster.registerCallback((GCallback) level -> { });
        assertEquals("success", lastReport("register").getString("result"));

        adjuster.registerCallbackForUnity();
        // Registering through the engine path answers by an "OnSystemInfo" message with payload
        // "60_1".
        waitFor(() -> engineMessages("OnSystemInfo").size() == 1);
        assertEquals("60_1", engineMessages("OnSystemInfo").get(0));

        adjuster = new PerformanceAdjuster();
        // The other engine path answers through "OnNativeSystemInfo" instead.
        adjuster.initForUE4();
        adjuster.registerCallback();
        waitFor(() -> engineMessages("OnNativeSystemInfo").size() == 1);
        assertEquals("60_1", engineMessages("OnNativeSystemInfo").get(0));
        // Three register reports: the GCallback, registerCallbackForUnity, and the no-argument
        // registerCallback.
        assertEquals(3, reports("register").size());

        // The transceiver answers through the same callback once the player's OpenID is known.
        adjuster.updateGameInfo("OpenID", "p2");
        // A Transceiver value after an OpenID sends one more OnNativeSystemInfo message.
        adjuster.updateGameInfo("Transceiver", "t2");
        assertEquals(2, engineMessages("OnNativeSystemInfo").size());

        // Closed registration: no report, no callback.
        write(Constants.CONFIG_FILE_NAME, "{\"open\":[\"sdk\"],\"package\":\"com.cysavia.league.wildrift\"}");
        adjuster = new PerformanceAdjuster();
        adjuster.init(context);
        adjuster.registerCallbackForUnity();
        adjuster.registerCallback((GCallback) level -> { });
        assertEquals(3, reports("register").size());
    }

    /** Ends the handler thread that an earlier test's init started, so that init starts it again, as in a new process. */
    private static void endHandlerThread() throws Exception {
        VmpHandler.getInstance().setRunning(false);
        // An empty update gives the handler loop something to process so it sees the stopped flag;
        // waitFor then checks that no thread still has VmpHandler.run on its stack.
        VmpHandler.getInstance().updateGameInfo(new HashMap<Object, String>());
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).noneMatch(
                frame -> frame.getClassName().equals(VmpHandler.class.getName()) && frame.getMethodName().equals("run")));
    }

    @Test
    public void effectsFollowTheBatteryAndTheMatchFpsScore() throws Exception {
        write(Constants.CONFIG_FILE_NAME, CONFIG);
        endHandlerThread();
        // The device is already warm (42.5 C) when the SDK starts.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 425));
        adjuster.init(context);
        // Idling the main looper delivers the sticky battery broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> levels = Collections.synchronizedList(new ArrayList<>());
        adjuster.registerCallback((GCallbackStr) levels::add);
        // The warm battery alone gives the first level, MIDDLE, before any match FPS is posted.
        waitFor(() -> !levels.isEmpty());

        // Each posted list gives one more level, here HIGH, MIDDLE, then LOW, and the last list is
        // reported as comma-joined floats.
        adjuster.postGameMatchFPS(60, new ArrayList<>(Arrays.asList(58f, 59f, 60f)));
        adjuster.postGameMatchFPS(60, new ArrayList<>(Arrays.asList(50f)));
        adjuster.postGameMatchFPS(60, new ArrayList<>(Arrays.asList(30f, 40f)));

        assertEquals(Arrays.asList("MIDDLE", "HIGH", "MIDDLE", "LOW"), levels);
        assertEquals("30.0,40.0", lastReport("fps_list").getString("fps_list"));
    }

    /** The FPS samples that have reached the handler: those it keeps and those it has sent in reports of 12. */
    private int samples() throws Exception {
        // fpsSamples is private and filled on the handler thread, so it is read by reflection
        // under its own lock; each fps report used up 12 samples.
        List<?> kept = ReflectionHelpers.getField(VmpHandler.getInstance(), "fpsSamples");
        synchronized (kept) {
            return kept.size() + 12 * reports("fps").size();
        }
    }

    @Test
    public void heartbeatSamplesEveryFiveSecondsInMatchOnly() throws Exception {
        write(Constants.CONFIG_FILE_NAME, CONFIG);
        adjuster.init(context);
        int before = samples();
        // MatchState "1" starts the heartbeat that adds one sample every five seconds.
        adjuster.updateGameInfo("MatchState", "1");
        // the first comes 5 s after init started the heartbeat; waitFor alone gives 5 s
        Thread.sleep(1000);
        waitFor(() -> samples() > before);
        Thread.sleep(1000);
        assertEquals(before + 1, samples());

        // "0" pauses it, a real FPS value (one sample) too, and it never starts while the device saves power.
        adjuster.updateGameInfo("MatchState", "0");
        PerformanceAdjuster playing = new PerformanceAdjuster();
        playing.init(context);
        playing.updateGameInfo("MatchState", "1");
        playing.updateGameInfo(GameInfoKey.FPS.getKey(), 45f);
        // Power-save mode is set before `saving` starts, so its MatchState "1" has no effect.
        shadowOf(context.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        PerformanceAdjuster saving = new PerformanceAdjuster();
        saving.init(context);
        saving.updateGameInfo("MatchState", "1");
        Thread.sleep(5500);
        assertEquals(before + 2, samples());
    }

    @Test
    public void richTapPlaysAndStopsPatternsOnTheVibrator() throws Exception {
        write(Constants.CONFIG_FILE_NAME, CONFIG);
        adjuster.init(context);
        // With richtap open, RichTapSupport answers "1".
        assertEquals("1", adjuster.getDataFromTGPA("RichTapSupport", ""));
        ShadowVibrator vibrator = shadowOf(context.getSystemService(Vibrator.class));
        // Key "61" plays the comma-separated pattern on the vibrator; key "62" stops it.
        adjuster.updateGameInfo("61", "{\"pattern\":\"0,100,50,200\"}");
        assertTrue(vibrator.isVibrating());
        assertArrayEquals(new long[] {0, 100, 50, 200}, vibrator.getPattern());
        adjuster.updateGameInfo("62", "{}");
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void queriesAnswerFromTheOpenModules() throws Exception {
        write(Constants.CONFIG_FILE_NAME, CONFIG);
        write(Constants.OPT_FILE_NAME, "{\"default\":{\"PicQuality\":\"2\"}}");
        write("predownload/p1.pak", "data");
        // Modes of 60 and 120 Hz give a current rate of 60 and a highest supported rate of 120.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(1, 1080, 1920, 60f),
                new Display.Mode(2, 1080, 1920, 120f));
        // XID is read from ANDROID_ID, so it answers "a1".
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        adjuster.init(context, "Unity");

        String predownDir = new File(root, "predownload").getAbsolutePath();
        // A file that exists gives its full path and a missing one "-1"; GetPredownPath2 gives the
        // directory itself.
        assertEquals(predownDir + "/p1.pak", adjuster.getDataFromTGPA("GetPredownPath", "p1.pak"));
        assertEquals("-1", adjuster.getDataFromTGPA("GetPredownPath", "p2.pak"));
        assertEquals(predownDir, adjuster.getDataFromTGPA("GetPredownPath2", ""));
        String uniqueId = adjuster.getDataFromTGPA("UniqueID", "");
        // UniqueID is 36 characters long and the same on each call.
        assertEquals(36, uniqueId.length());
        assertEquals(uniqueId, adjuster.getDataFromTGPA("UniqueID", ""));
        assertEquals("a1", adjuster.getDataFromTGPA("XID", ""));
        // No OAID is available here, so the query answers "-1".
        assertEquals("-1", adjuster.getDataFromTGPA("OAID", ""));
        assertEquals("{\"PicQuality\":\"2\"}", adjuster.getDataFromTGPA("GetOptCfg", ""));
        assertEquals("{\"default\":{\"PicQuality\":\"2\"}}", adjuster.getDataFromTGPA("GetOptCfg2", ""));
        assertEquals(adjuster.getOptCfgStr2(), adjuster.getDataFromTGPA("GetOptCfg2", ""));
        assertEquals("{\"result\":1}", adjuster.getDataFromTGPA("CheckDevice", ""));
        assertEquals("60", adjuster.getDataFromTGPA("CurrentRefreshRate", ""));
        assertEquals("120", adjuster.getDataFromTGPA("SupportRefreshRate", ""));
        assertEquals("-1", adjuster.getDataFromTGPA("Nothing", ""));
        // CleanPDFiles deletes the predownload files, so the earlier path lookup now answers "-1".
        adjuster.updateGameInfo("CleanPDFiles", "");
        assertEquals("-1", adjuster.getDataFromTGPA("GetPredownPath", "p1.pak"));
        assertNotEquals("-1", adjuster.getVmpNumber());
        assertEquals("1.4.4.1.425 44", adjuster.getVersionName() + " " + adjuster.getVersionCode());
        // The tid returned is that of the calling thread.
        assertEquals(android.os.Process.myTid(), adjuster.getCurrentThreadTid());

        // Closed switches answer "-1", the closed device check 0.
        write(Constants.CONFIG_FILE_NAME, "{\"open\":[\"sdk\"],\"package\":\"com.cysavia.league.wildrift\"}");
        adjuster = new PerformanceAdjuster();
        adjuster.init(context);
        // With only "sdk" open, the predownload and opt queries answer "-1".
        assertEquals("-1", adjuster.getDataFromTGPA("GetPredownPath2", ""));
        assertEquals("-1", adjuster.getDataFromTGPA("GetOptCfg", ""));
        assertEquals("{\"result\":0}", adjuster.checkDeviceIsReal());
    }

    @Test
    public void businessReports() throws Exception {
        write(Constants.CONFIG_FILE_NAME, CONFIG);
        adjuster.init(context);
        String uniqueId = adjuster.getDataFromTGPA("UniqueID", "");

        adjuster.updateGameInfo("DeviceBind", "{\"role\":\"r1\"}");
        // Both overloads report user_info; the later report also carries unique_id, equal to the
        // UniqueID answer.
        adjuster.updateGameInfo(context, "DeviceBind", "{\"role\":\"r2\"}");
        assertEquals("r1", reports("user_info").get(0).getString("role"));
        assertEquals("r2 " + uniqueId, lastReport("user_info").getString("role") + " " + lastReport("user_info").getString("unique_id"));

        adjuster.updateGameInfo("ChannelID", "c1");
        HashMap<String, String> predown = new HashMap<>();
        predown.put("Patchfile", "p1.pak");
        predown.put("ErrStage", "2");
        // The map is filled in place: BusinessID from the config, UsedCloudChannel and ChannelName
        // from the config's "channels" entry for p1.pak, and ChannelID from game info. No
        // AppVersion is set.
        adjuster.updateGameInfo("PreDownload", predown);
        assertEquals("b7 2 1 1 3 cdn c1 null", predown.get("BusinessID") + " " + predown.get("ErrStage") + " "
                + predown.get("TotalFilecount") + " " + predown.get("ExtractFilecount") + " " + predown.get("UsedCloudChannel") + " "
                + predown.get("ChannelName") + " " + predown.get("ChannelID") + " " + predown.get("AppVersion"));
        assertEquals("cdn", lastReport("predownload").getString("ChannelName"));

        // A JSON string with no Patchfile finds no channel, so UsedCloudChannel is "-1" and
        // ChannelName is absent.
        adjuster.updateGameInfo("PreDownload", "{\"ErrStage\":\"3\"}");
        assertEquals("3 -1 null", lastReport("predownload").getString("ErrStage") + " "
                + lastReport("predownload").getString("UsedCloudChannel") + " " + lastReport("predownload").getString("ChannelName"));
    }

    @Test
    public void logGoesToTheLogFile() throws Exception {
        write(Constants.CONFIG_FILE_NAME, CONFIG);
        // The log file must exist; by default init writes the version line to it but not the
        // detailed "start to load cloud config" line.
        write(Constants.LOG_FILE_NAME, "");
        adjuster.init(context);
        String log = new String(Files.readAllBytes(new File(root, Constants.LOG_FILE_NAME).toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("Perf_init: tgpa sdk version name"));
        assertFalse(log.contains("start to load cloud config"));

        // setLogAble(true) lets the detailed lines reach the log on the next init.
        adjuster.setLogAble(true);
        adjuster.init(context);
        log = new String(Files.readAllBytes(new File(root, Constants.LOG_FILE_NAME).toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("start to load cloud config"));

        // The debug file alone turns debug mode on.
        Logger.setLevel(4);
        write(Constants.LOG_FILE_NAME, "");
        write(Constants.DEBUG_FILE_NAME, "");
        adjuster.init(context);
        log = new String(Files.readAllBytes(new File(root, Constants.LOG_FILE_NAME).toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("start to load cloud config"));
    }
}
