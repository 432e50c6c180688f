/*
 * Checks which browser package NativeBrowser.createBrowserIntent pins a VIEW intent for a URL to,
 * while browsers are installed into Robolectric's shadow package manager. With no browser, or only
 * one without a Custom Tabs service, the intent names no package and has no extras. Once a
 * tabs-capable browser exists, the intent is pinned to it and carries a referrer and a session
 * extra. A preferred browser that offers tabs wins over one installed earlier.
 */
package com.cysavia.account.rso.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class NativeBrowserTest {
    static final String URL = "https://example.org/news?id=3";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(context.getPackageManager());

    private static IntentFilter webFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        return filter;
    }

    /** Installs a browser; with tabs it also offers the Custom Tabs service. */
    private ComponentName browser(String pkg, boolean tabs) {
        ComponentName activity = new ComponentName(pkg, pkg + ".Browser");
        pm.addActivityIfNotPresent(activity);
        pm.addIntentFilterForActivity(activity, webFilter());
        if (tabs) {
            ComponentName service = new ComponentName(pkg, pkg + ".Tabs");
            pm.addServiceIfNotPresent(service);
            // Offering a service under ACTION_CUSTOM_TABS_CONNECTION is what separates b.tabs and
            // c.tabs from a.plain in the expectations below.
            pm.addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        }
        return activity;
    }

    private String pinnedPackage() {
        Intent intent = NativeBrowser.createBrowserIntent(context, URL);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(URL), intent.getData());
        // An unpinned intent must carry no extras at all, while a pinned one must name the
        // referrer app and include a session extra.
        if (intent.getPackage() == null) {
            assertNull(intent.getExtras());
        } else {
            assertEquals(Uri.parse("android-app://com.cysavia.league.wildrift"), intent.getParcelableExtra(Intent.EXTRA_REFERRER));
            assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        }
        return intent.getPackage();
    }

    @Test
    public void browserIntentPinsTheDefaultOrFirstCustomTabsBrowser() {
        assertNull(pinnedPackage());
        browser("a.plain", false);
        assertNull(pinnedPackage());
        browser("b.tabs", true);
        assertEquals("b.tabs", pinnedPackage());
        ComponentName preferred = browser("c.tabs", true);
        // This makes c.tabs the default handler for the web filter, which must outrank b.tabs even
        // though b.tabs was installed first.
        context.getPackageManager().addPreferredActivity(webFilter(), IntentFilter.MATCH_CATEGORY_SCHEME, null, preferred);
        assertEquals("c.tabs", pinnedPackage());
    }
}
