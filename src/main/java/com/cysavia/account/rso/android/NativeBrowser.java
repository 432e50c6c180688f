package com.cysavia.account.rso.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

/**
 * Opens URLs in a browser and prefers one that supports Custom Tabs. createBrowserIntent first
 * checks whether the default handler for plain http links offers the Custom Tabs connection
 * service and, if so, pins the intent to it. Otherwise it takes the first browser the package
 * manager lists that offers the service. If none does, it returns a plain view intent.
 * openInBrowser skips all of this and starts a plain view intent at once.
 */
public class NativeBrowser {
    /**
     * Template http URI used only to ask the package manager which apps handle web links.
     */
    static final Intent BROWSER_INTENT = new Intent(Intent.ACTION_VIEW, Uri.fromParts("http", "", null));

    static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Intent createBrowserIntent(Context context, String url) {
        PackageManager pm = context.getPackageManager();
        Uri uri = Uri.parse(url);
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.intent.setData(uri);
        // Tells the browser the request comes from this app, as an android-app URI built from the
        // package name.
        customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + context.getPackageName()));

        ResolveInfo defaultBrowserAct = pm.resolveActivity(BROWSER_INTENT, 0);
        if (defaultBrowserAct != null && hasCustomTabsService(pm, defaultBrowserAct.activityInfo.packageName)) {
            customTabsIntent.intent.setPackage(defaultBrowserAct.activityInfo.packageName);
            return customTabsIntent.intent;
        } else {
            // Reached when no default handler is found or it lacks Custom Tabs support.
            for (ResolveInfo info : pm.queryIntentActivities(BROWSER_INTENT, 0)) {
                if (hasCustomTabsService(pm, info.activityInfo.packageName)) {
                    customTabsIntent.intent.setPackage(info.activityInfo.packageName);
                    return customTabsIntent.intent;
                }
            }
        }

        // Fallback when no browser supports Custom Tabs; this intent has no package and no
        // referrer extra.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Support is detected by resolving the Custom Tabs connection action as a service limited to
     * that package.
     */
    private static boolean hasCustomTabsService(PackageManager pm, String packageName) {
        Intent intent = new Intent();
        intent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        intent.setPackage(packageName);
        return pm.resolveService(intent, 0) != null;
    }
}
