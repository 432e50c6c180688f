package com.syrotro.gcloud.msdk.popup;

public interface IMSDKPopupWindowCallback {

    enum Action {
        SKIP,
        CANCEL,
        COMMIT;

        // the action named in a page's message ("skip", "cancel", "commit"), null when none matches
        public static Action valueOfString(String action) {
            for (Action value : values()) {
                if (value.name().equalsIgnoreCase(action)) {
                    return value;
                }
            }
            return null;
        }
    }
}
