/*
 * Tests StrategyConfig.update. It applies a map from key to string onto typed static settings,
 * stores the raw map as JSON in AppInfo.strategyString, and pushes some values into
 * UserErrorReporter, CrashReport.debug, CrashSettings and DataStore. Listed items missing from the
 * map return to their defaults. All of this is shared singleton or static state, so reset restores
 * it before each test.
 */
package com.dravovik.crashsight.proguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.common.info.AppInfo;
import com.dravovik.crashsight.crashreport.crash.CrashSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StrategyConfigTest {
    private final StrategyConfig config = StrategyConfig.getInstance();

    @Before
    public void reset() {
        // update(null) resets the settings but keeps the previous strategyString (see
        // rawMapIsStoredAsJson), so that string is cleared by hand.
        config.update(null);
        AppInfo.getInstance().strategyString = null;
        CrashReport.debug = false;
        CrashSettings.logcatBufferBytes = 0;
        DataStore.getInstance().data.clear();
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void updateAppliesEachKindOfItem() {
        // KEY_CRASHSIGHT_DISABLE "1" reads as true, while B30 "true" reads as false, so the word
        // true is not accepted here.
        config.update(map("KEY_CRASHSIGHT_DISABLE", "1", "B30", "true", "AOS_KEY_ANR_CHECK_MSG_TIME", "25",
                "AOS_KEY_CRASH_FILTER", "", "AOS_KEY_BUFFER_MAPS_SO_NAMES", "a.so;b.so;"));

        assertTrue(StrategyConfig.crashSightDisable.getValue());
        assertFalse(StrategyConfig.flag30.getValue());
        assertEquals(25, (int) StrategyConfig.anrCheckMsgTime.getValue());
        assertEquals("", StrategyConfig.crashFilter.getValue());
        // Splitting on semicolons drops the trailing empty piece, so "a.so;b.so;" gives two names.
        assertArrayEquals(new String[] {"a.so", "b.so"}, StrategyConfig.bufferMapsSoNames.getValue());
    }

    @Test
    public void missingKeyOrNullOrEmptyMapResetsToDefaults() {
        config.update(map("B30", "0", "AOS_KEY_ANR_CHECK_MSG_TIME", "25", "AOS_KEY_CRASH_FILTER", "x"));
        config.update(Collections.<String, String>emptyMap());
        assertTrue(StrategyConfig.flag30.getValue());
        // These are the defaults: flag30 true, anrCheckMsgTime 10 and crashFilter null.
        assertEquals(10, (int) StrategyConfig.anrCheckMsgTime.getValue());
        assertNull(StrategyConfig.crashFilter.getValue());

        config.update(map("B30", "0"));
        // An update with only unlisted keys still resets B30 to its default.
        config.update(map("UNLISTED", "v"));
        assertTrue(StrategyConfig.flag30.getValue());
        config.update(map("B30", "0"));
        config.update(null);
        assertTrue(StrategyConfig.flag30.getValue());
    }

    @Test
    public void badNumberStopsUpdateAndKeepsLaterItems() {
        config.update(map("AOS_KEY_CRASH_FILTER", "x"));
        try {
            config.update(map("B30", "0", "AOS_KEY_ROUTINE_INTERVAL_IN_SEC", "5s"));
            fail("NumberFormatException expected");
        } catch (NumberFormatException expected) {
        }
        // items before the bad one were applied, the rest kept their values
        assertFalse(StrategyConfig.flag30.getValue());
        // routineIntervalInSec keeps its default 2, and crashFilter keeps "x" from the earlier
        // update, because the update stopped before resetting them.
        assertEquals(2, (int) StrategyConfig.routineIntervalInSec.getValue());
        assertEquals("x", StrategyConfig.crashFilter.getValue());
        // strategyString still holds the earlier map, so the raw JSON is saved only when an update
        // completes.
        assertEquals("{\"AOS_KEY_CRASH_FILTER\":\"x\"}", AppInfo.getInstance().strategyString);
    }

    @Test
    public void rawMapIsStoredAsJson() throws Exception {
        // A null key cannot go into the JSON, so that entry is skipped and logged, leaving two
        // keys.
        Map<String, String> raw = map("UNLISTED", "v", "B30", "0", null, "skipped");
        config.update(raw);
        JSONObject json = new JSONObject(AppInfo.getInstance().strategyString);
        assertEquals(2, json.length());
        assertEquals("v", json.getString("UNLISTED"));
        assertEquals("0", json.getString("B30"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= "strategy json add failed:null".equals(item.msg);
        }
        assertTrue(logged);

        config.update(null);
        // update(null) keeps the earlier JSON, while an empty map overwrites it with {}.
        assertEquals(json.toString(), AppInfo.getInstance().strategyString);
        config.update(Collections.<String, String>emptyMap());
        assertEquals("{}", AppInfo.getInstance().strategyString);
    }

    @Test
    public void maxWaitNumReachesUserErrorReporter() {
        config.update(map("AOS_KEY_UPLOAD_ERROR_MAX_WAIT_NUM", "42"));
        assertEquals(42, UserErrorReporter.getInstance().maxWaitNum);
        config.update(map("B30", "0"));
        // An update without the key resets maxWaitNum to its default of 1000.
        assertEquals(1000, UserErrorReporter.getInstance().maxWaitNum);
    }

    @Test
    public void forceDebugOnlySwitchesDebugOn() {
        config.update(map("AOS_KEY_FORCE_DEBUG", "1"));
        assertTrue(CrashReport.debug);
        config.update(map("AOS_KEY_FORCE_DEBUG", "0"));
        // "0" does not switch debug back off; a value of 1 only turns it on.
        assertTrue(CrashReport.debug);
    }

    @Test
    public void useTcpSavesSwitch() {
        String key = "1004:NOT_USE_TCP_" + AppInfo.getInstance().getIdentifier();
        Map<String, byte[]> saved = DataStore.getInstance().data;
        config.update(map("AOS_KEY_USE_TCP", "0"));
        // "0" writes nothing; "1" saves "enable" and "2" saves "disable" under the same key,
        // replacing the earlier value.
        assertTrue(saved.isEmpty());
        config.update(map("AOS_KEY_USE_TCP", "1"));
        assertEquals("enable", new String(saved.get(key)));
        config.update(map("AOS_KEY_USE_TCP", "2"));
        assertEquals("disable", new String(saved.get(key)));
        assertEquals(1, saved.size());
    }

    @Test
    public void logcatBufferSizeIsScaledToBytes() {
        config.update(map("AOS_KEY_LOGCAT_BUFFER_SIZE", "3"));
        // The size is given in KiB: 3 becomes 3 << 10 = 3072 bytes, and a later 0 leaves that
        // value in place.
        assertEquals(3 << 10, CrashSettings.logcatBufferBytes);
        config.update(map("AOS_KEY_LOGCAT_BUFFER_SIZE", "0"));
        assertEquals(3 << 10, CrashSettings.logcatBufferBytes);
    }
}
