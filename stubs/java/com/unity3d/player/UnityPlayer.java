/*
 * Stand-in for the Unity engine's player view (the engine is not part of this project).
 * A FrameLayout holding the game's SurfaceView, whose content description is the app's
 * game_view_content_description string. UnitySendMessage records each message in order
 * and prints it, in place of handing it to the engine's scripts. currentActivity is the
 * activity the player runs in, as the engine keeps it for the game's plug-ins.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    static {
        // The engine loads the game's native code with the player.
        System.loadLibrary("game");
    }

    /** Every message sent, in order: {object, method, message}. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    /** The activity the player runs in, as the engine keeps it for the game's plug-ins. */
    public static Activity currentActivity;

    private int keyboardReturnKey;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        SurfaceView surfaceView = new SurfaceView(context);
        int descriptionId = context.getResources().getIdentifier("game_view_content_description", "string", context.getPackageName());
        surfaceView.setContentDescription(context.getString(descriptionId));
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void UnitySendMessage(String object, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(new String[] {object, method, message});
        }
        System.out.println("UnitySendMessage " + object + "." + method + ": " + message);
    }

    public void setKeyboardReturnKey(int returnKeyType) {
        keyboardReturnKey = returnKeyType;
    }

    public int getKeyboardReturnKey() {
        return keyboardReturnKey;
    }
}
