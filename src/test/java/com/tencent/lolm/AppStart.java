package com.tencent.lolm;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start in its host, Robolectric (README: "Start"). It launches the game activity
 * with a URL-scheme Intent (-Durl=...), lets the engine's part report that it is ready, and ends
 * the activity. The UnityPlayer stand-in prints each message that reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("url", "lgame://open?room=7&mode=ranked")));
        ActivityController<lgameCustom> controller = Robolectric.buildActivity(lgameCustom.class, launch).setup();
        controller.get().PlatformListenerReady();
        controller.pause().stop().destroy();
    }
}
