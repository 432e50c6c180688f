/*
 * Receives a web page's call as its Action, which may be null, plus its message text.
 */
package com.syrotro.gcloud.msdk.popup.webview;

import com.syrotro.gcloud.msdk.popup.IMSDKPopupWindowCallback;

public interface IMSDKJSCall {
    void onJSCall(IMSDKPopupWindowCallback.Action action, String msg);
}
