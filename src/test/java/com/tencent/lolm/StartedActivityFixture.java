/*
 * Gives subclasses a started lgameCustom in activity and its controller. Each test gets a fresh
 * one, and it is destroyed afterwards unless the test already did that.
 */
package com.tencent.lolm;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts lgameCustom as the app does before each test and ends it after. */
abstract class StartedActivityFixture {
    ActivityController<lgameCustom> controller;
    lgameCustom activity;

    @Before
    public void start() {
        UnityPlayer.sentMessages.clear();
        controller = Robolectric.buildActivity(lgameCustom.class, new Intent()).setup();
        activity = controller.get();
    }

    @After
    public void end() {
        // Skipping a second destroy lets a test end the activity itself.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }
}
