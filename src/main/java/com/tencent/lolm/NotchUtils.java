package com.tencent.lolm;

import android.view.View;

/**
 * Holds the decor view that lgameCustom hands over on the first insets pass.
 */
public class NotchUtils {
    public static View decorView;

    public static void SetDecorView(View view) {
        decorView = view;
    }
}
