/*
 * A popup's view, with hooks for resume, pause, destroy and detaching from its parent.
 */
package com.syrotro.gcloud.msdk.popup.base;

import android.view.View;

public interface IMSDKDialogLayout {
    View getLayout();

    void onResume();

    void onPause();

    void onDestroy();

    void removeFromParent();
}
