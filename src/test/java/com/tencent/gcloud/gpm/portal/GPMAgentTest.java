/*
 * Tests GPMAgent by capturing standard output: setUp sends System.out into `out`, and calls()
 * turns each printed "GPM <call> <args>" line into an ordered list of native calls, skipping log
 * lines, then clears the buffer. GEM call counts and login stats come out as report events made of
 * createReportEvent and addSS lines on background loopers; runReports advances the clock and idles
 * those loopers, and reports() groups the lines by event handle. Switches are turned off by
 * writing an Off instance into private strategy fields through reflection. tearDown puts the real
 * stdout back so that later tests print normally.
 */
package com.tencent.gcloud.gpm.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.template.GPMModuleTemplate;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * GPMAgent's jobs, with the native core stand-in, which prints "GPM <native> <args>" per call.
 */
@RunWith(RobolectricTestRunner.class)
public class GPMAgentTest {
    /**
     * Holds everything printed since the last reset; calls() both reads and clears it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private Context context;
    private GPMAgent agent;

    @Before
    public void setUp() {
        stdout = System.out;
        // Autoflush is on, so each println reaches the buffer before the test reads it.
        System.setOut(new PrintStream(out, true));
        context = RuntimeEnvironment.getApplication();
        // Each test gets its own agent; only initContextStartsTheModulesOnce uses the singleton.
        agent = new GPMAgent();
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    /** The native calls printed since the last call, without the log lines. */
    private List<String> calls() {
        List<String> calls = new ArrayList<>();
        // Lines are split on "\n", and the 4-character "GPM " prefix is cut off: "GPM postFrame
        // 16.5" becomes "postFrame 16.5".
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("GPM ") && !line.startsWith("GPM log ")) {
                calls.add(line.substring(4));
            }
        }
        // Resetting means each calls() sees only output printed since the previous one.
        out.reset();
        return calls;
    }

    private void init() {
        // Init runs with debug off and its output is dropped, so tests compare only the calls they
        // make themselves.
        assertEquals(0, agent.initContext(context, "app", "channel", false));
        out.reset();
    }

    /** Runs what the GEM report threads have due after the given time. */
    private static void runReports(Duration after) {
        // The clock moves first so that delayed messages become due; then every looper except the
        // main one runs what it has.
        ShadowSystemClock.advanceBy(after);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
    }

    /** The params of each report of the event, in order. */
    private static List<Map<String, String>> reports(List<String> calls, String event) {
        List<Map<String, String>> reports = new ArrayList<>();
        Map<String, Map<String, String>> byHandle = new HashMap<>();
        for (String call : calls) {
            // The limit of 4 parts keeps a value with spaces whole: "addSS 7 hero ashe" splits
            // into addSS, 7, hero, ashe.
            String[] parts = call.split(" ", 4);
            if (parts[0].equals("createReportEvent") && parts[2].equals(event)) {
                // Reports are listed in creation order; addSS lines whose handle belongs to
                // another event are ignored because it was never put in byHandle.
                byHandle.put(parts[1], new HashMap<String, String>());
                reports.add(byHandle.get(parts[1]));
            } else if (parts[0].equals("addSS") && byHandle.containsKey(parts[1])) {
                byHandle.get(parts[1]).put(parts[2], parts[3]);
            }
        }
        return reports;
    }

    /** The GEM call counts reported once the report interval has passed, each as a set of "call:count". */
    private List<Set<String>> callStats(Duration after) {
        runReports(after);
        List<Set<String>> stats = new ArrayList<>();
        for (Map<String, String> report : reports(calls(), "gsdk_model_call_stat")) {
            // The "mode" param is a comma-separated list of "call:count"; a set makes the check
            // independent of order.
            stats.add(new HashSet<>(Arrays.asList(report.get("mode").split(","))));
        }
        return stats;
    }

    private List<Set<String>> callStats() {
        // One minute is the interval after which counts are reported, as
        // callCountsAreReportedOnceAndOnStop shows: nothing at 59 s, the report at 60 s.
        return callStats(Duration.ofMinutes(1));
    }

    private static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    /** Turns the given switches off in place of the cloud config. */
    private static class Off extends CCStrategyTemplate {
        private final List<String> mOff;

        Off(String... items) {
            mOff = Arrays.asList(items);
        }

        @Override
        public boolean checkModuleEnabled() {
            // The module as a whole stays enabled; only the listed items read as off.
            return true;
        }

        @Override
        public boolean isFeatureEnabled(String item) {
            return !mOff.contains(item);
        }
    }

    private static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, so the owner class is
        // passed in; a renamed field throws NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Sets the cloud switches of module i of the agent (0 APM, 1 GEM). */
    @SuppressWarnings("unchecked")
    private void setModuleStrategy(int i, CCStrategyTemplate strategy) throws Exception {
        Field list = GPMAgent.class.getDeclaredField("mSDKKitList");
        list.setAccessible(true);
        // The strategy is replaced on the module object, so a module's switches can differ from
        // the agent's own mCCStrategy.
        GPMModuleTemplate module = ((List<GPMModuleTemplate>) list.get(agent)).get(i);
        setField(GPMModuleTemplate.class, module, "mCCStrategyTemplate", strategy);
    }

    @Test
    public void initContextStartsTheModulesOnce() {
        // The singleton is used so that the repeat call below hits the instance that is already
        // set up.
        GPMAgent agent = GPMAgent.getInstance();
        assertEquals(0, agent.initContext(context, "app", "channel", true));
        List<String> calls = calls();
        // Device info is the first native call; the others may come in any order, hence
        // containsAll.
        assertTrue(calls.get(0).startsWith("initNativeDeviceInfo "));
        assertTrue(calls.containsAll(Arrays.asList("enableDebugMode", "initNativeCCService",
                "initNativeCCStrategy overseas=true", "startNativeMonitoring")));
        // Init also stores the SDK version in a shared-preferences file under a fixed key.
        assertEquals("7.3.5.20200712", context.getSharedPreferences("BuglySdkInfos", 0).getString("b563002ef4", null));

        // A second init returns 10001 and makes no native calls.
        assertEquals(10001, agent.initContext(context, "app", "channel", true));
        assertEquals("InitContext has been invoked", agent.getErrorMsg(10001));
        assertEquals(Collections.emptyList(), calls());
    }

    @Test
    public void initContextRejectsANullContextAndTheInitSwitch() throws Exception {
        // A null context gives 10002, an unknown code gets a generic message, and the same agent
        // can still init afterwards, so a failed init does not count as done.
        assertEquals(10002, agent.initContext(null, "app", "channel", false));
        assertEquals("unknow error: 5", agent.getErrorMsg(5));
        assertEquals(0, agent.initContext(context, "app", "channel", false));

        GPMAgent off = new GPMAgent();
        // With INIT off, init returns 10003, while getSDKVersion still answers.
        setField(GPMAgent.class, off, "mCCStrategy", new Off("INIT"));
        assertEquals(10003, off.initContext(context, "app", "channel", false));
        assertEquals("7.3.5.20200712", off.getSDKVersion());
    }

    @Test
    public void debugModeReachesBothModules() {
        init();
        // The static flag is cleared first so the assertion shows that enableDebugMode itself sets
        // it.
        GPMLogger.sEnableDebugLog = false;
        agent.enableDebugMode();
        assertEquals(Arrays.asList("enableDebugMode"), calls());
        assertTrue(GPMLogger.isDebugMode());
    }

    @Test
    public void levelMarks() {
        init();
        agent.markLevelLoad("Arena");
        agent.markLevelLoadCompleted();
        agent.detectInTimeout();
        agent.markLevelFin();
        // The four calls print only three native lines, yet all four appear in the call counts.
        assertEquals(Arrays.asList("beginScene", "GPMOnMarkLevelLoad Arena", "endScene"), calls());
        assertTrue(callStats().contains(set("markLevelLoad:1", "markLevelLoadCompleted:1", "detectInTimeout:1", "markLevelFin:1")));
    }

    @Test
    public void fpsGpuFrameAndTrackState() {
        init();
        agent.saveFps(55.5f, 0, 1, 2, 3, 4, 5, 6, 7, 8, "Arena");
        // A pipe-separated GPU string is passed on with spaces; "no gpu", which has no pipes,
        // prints nothing.
        agent.saveGpuInfo("Qualcomm|Adreno 640|OpenGL ES 3.2");
        agent.saveGpuInfo("no gpu");
        agent.postFrame(16.5f);
        agent.postTrackState(1f, 2f, 3f, 4f, 5f, 6.5f);
        assertEquals(Arrays.asList("GPMOnFpsNotify 55.5", "setGfxInfo Qualcomm Adreno 640 OpenGL ES 3.2",
                "postFrame 16.5", "postTrackState 1 2 3 4 5 6.5"), calls());

        // the next start knows the GPU from the cache
        assertEquals(0, new GPMAgent().initContext(context, "app", "channel", false));
        assertTrue(calls().get(0).contains(" Qualcomm Adreno 640 OpenGL ES 3.2 "));
    }

    @Test
    public void valuesInATuple() {
        init();
        agent.beginTupleWrap("Net");
        agent.postValueS("Net", "server", "eu1");
        agent.postValueI("Net", "ping", 40);
        // The number of values chooses the native call: one, two or three ints go to postValue1I,
        // 2I or 3I.
        agent.postValueI("Net", "ping", 40, 41);
        agent.postValueI("Net", "ping", 40, 41, 42);
        agent.postValueF("Net", "loss", 0.5f);
        agent.postValueF("Net", "loss", 0.5f, 1.5f);
        agent.postValueF("Net", "loss", 0.5f, 1.5f, 2.5f);
        agent.endTupleWrap();
        assertEquals(Arrays.asList("beginTupleWrap Net", "postValueS Net server eu1", "postValue1I Net ping 40",
                "postValue2I Net ping 40 41", "postValue3I Net ping 40 41 42", "postValue1F Net loss 0.5",
                "postValue2F Net loss 0.5 1.5", "postValue3F Net loss 0.5 1.5 2.5", "endTupleWrap"), calls());
    }

    @Test
    public void events() {
        init();
        agent.postEvent(3, "red");
        agent.postEvent("kill", "a=1");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("hero", "ashe");
        params.put("kills", "5");
        // The map form becomes one report event: create, one addSS per entry in the
        // LinkedHashMap's order, report, then destroy.
        agent.postEvent("match_end", params);
        List<String> calls = calls();
        // The handle is read from the createReportEvent line, the second call.
        String h = calls.get(1).split(" ")[1];
        assertEquals(Arrays.asList("postEvent 3 red", "createReportEvent " + h + " match_end", "addSS " + h + " hero ashe",
                "addSS " + h + " kills 5", "report " + h, "destroyReportEvent " + h), calls);
        assertTrue(callStats().contains(set("postEvent:2")));
    }

    @Test
    public void settings() {
        init();
        agent.beginTag("fight");
        agent.endTag();
        agent.beignExclude();
        agent.endExclude();
        agent.setVersionIden("1.2.3");
        agent.setQulaity(2);
        agent.setOpenId("player");
        agent.setServerInfo("example.org", "443");
        agent.setDefinedDeviceClass(4);
        agent.addCustomParamsInGame("mode=ranked");
        agent.addCustomParamsInGame(Collections.singletonMap("mode", "ranked"));
        // beginTag, endTag, setServerInfo and both addCustomParamsInGame calls print nothing and
        // only show up in the counts; setQulaity prints two lines; setVersionIden prints
        // setRevisedVersion.
        assertEquals(Arrays.asList("beignExclude", "endExclude", "setRevisedVersion 1.2.3", "setQuality 2",
                "GPMOnSetQuality 2", "setOpenId player", "setDeviceClass 4"), calls());
        assertTrue(callStats().contains(set("beginTag:1", "endTag:1", "setOpenId:1", "setServerInfo:1",
                "addCustomParamsInGame:2")));
    }

    @Test
    public void deviceClassCheck() throws Exception {
        // Before init the check returns -1. With CHECK_DECLS_BY_QCC_SYNC off, only the sync
        // variant returns -1.
        assertEquals(-1, agent.checkDCLSByQcc("case", "CN", "86"));
        init();
        assertEquals(0, agent.checkDCLSByQcc("case", "CN", "86"));
        assertEquals(0, agent.checkDCLSByQccSync("case", "CN", "86"));
        setField(GPMAgent.class, agent, "mCCStrategy", new Off("CHECK_DECLS_BY_QCC_SYNC"));
        assertEquals(0, agent.checkDCLSByQcc("case", "CN", "86"));
        assertEquals(-1, agent.checkDCLSByQccSync("case", "CN", "86"));
    }

    @Test
    public void switchesGateTheAgentThenEachModule() throws Exception {
        init();
        // With the module's MARK_LEVEL_LOAD off, the native call is dropped but the call is still
        // counted. SET_OPENID off on the second module still leaves the setOpenId line.
        setModuleStrategy(0, new Off("MARK_LEVEL_LOAD"));
        setModuleStrategy(1, new Off("SET_OPENID"));
        agent.markLevelLoad("Arena");
        agent.setOpenId("player");
        assertEquals(Arrays.asList("setOpenId player"), calls());
        assertTrue(callStats().contains(set("markLevelLoad:1")));

        // Switches on the agent's own strategy drop calls before any module sees them.
        setField(GPMAgent.class, agent, "mCCStrategy", new Off("SET_QUALITY", "POST_FRAME"));
        agent.setQulaity(1);
        agent.postFrame(16f);
        assertEquals(Collections.emptyList(), calls());
    }

    @Test
    public void callCountsAreReportedOnceAndOnStop() {
        init();
        agent.markLevelLoadCompleted();
        agent.markLevelLoadCompleted();
        agent.linkStepEventSession("s");
        // At 59 s nothing is due; one more second brings a single report with both counts.
        assertEquals(Collections.emptyList(), callStats(Duration.ofSeconds(59)));
        assertEquals(Arrays.asList(set("markLevelLoadCompleted:2", "linkStepEventSession:1")), callStats(Duration.ofSeconds(1)));
        // nothing recorded since: no report
        assertEquals(Collections.emptyList(), callStats());

        // the app going to the background reports at once
        agent.detectInTimeout();
        // Building and stopping an activity sends the app to the background, which reports at
        // once, so the clock does not need to move.
        Robolectric.buildActivity(Activity.class).setup().stop();
        assertTrue(callStats(Duration.ZERO).contains(set("detectInTimeout:1")));
    }

    @Test
    public void loginStepsAreReported() {
        init();
        agent.addCustomParamsInLogin(Collections.singletonMap("server", "eu1"));
        // Step 1 succeeds and step 2 fails two seconds later. This gives one gsdk_login_stat: t2
        // is the elapsed 2000 ms, each s<step> reads "<success>_<error>", isBack is 0, and the
        // login's custom params are included.
        agent.postStepEvent("s", 1, 0, 0, "", "", true, true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        agent.postStepEvent("s", 2, 0, 0, "E42", "", true, false);
        List<Map<String, String>> reports = reports(calls(), "gsdk_login_stat");
        assertEquals(1, reports.size());
        assertEquals("2000", reports.get(0).remove("t2"));
        reports.get(0).remove("t1");
        Map<String, String> failed = new HashMap<>();
        failed.put("isBack", "0");
        failed.put("s1", "true_");
        failed.put("s2", "false_E42");
        failed.put("server", "eu1");
        assertEquals(failed, reports.get(0));

        // a failure starts the login again; going to the background reports what is there
        agent.postStepEvent("s", 1, 0, 0, "", "", true, true);
        // The report made on stop has isBack 1 and lacks the custom "server" param, so params from
        // before the failure do not carry over.
        Robolectric.buildActivity(Activity.class).setup().stop();
        runReports(Duration.ZERO);
        reports = reports(calls(), "gsdk_login_stat");
        assertEquals(1, reports.size());
        assertEquals("1", reports.get(0).get("isBack"));
        assertEquals("true_", reports.get(0).get("s1"));
        assertFalse(reports.get(0).containsKey("server"));

        // a step that is not a start ends the login; later steps are not recorded
        agent.postStepEvent("s", 2, 0, 0, "", "", false, true);
        agent.postStepEvent("s", 3, 0, 0, "", "", false, false);
        reports = reports(calls(), "gsdk_login_stat");
        assertEquals(1, reports.size());
        assertEquals("true_", reports.get(0).get("s2"));
        assertEquals(3, reports.get(0).size());
    }
}
