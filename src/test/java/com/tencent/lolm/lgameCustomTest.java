package com.tencent.lolm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class lgameCustomTest {
    @Before
    public void clear() {
        lgameCustom.lcdcs.clear();
        UnityPlayer.sentMessages.clear();
    }

    /** The payloads sent to the given RootScripts method, in order. */
    static List<String> sent(String method) {
        return sent("RootScripts", method);
    }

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
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("lgame://open?room=7"));
        ActivityController<lgameCustom> controller = Robolectric.buildActivity(lgameCustom.class, launch).setup();
        lgameCustom activity = controller.get();
        assertEquals(Arrays.asList(), sent("OnUrlScheme"));

        activity.PlatformListenerReady();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lgame://open?room=8")));

        assertEquals(Arrays.asList("room=7", "room=8"), sent("OnUrlScheme"));
        controller.pause().stop().destroy();
    }
}
