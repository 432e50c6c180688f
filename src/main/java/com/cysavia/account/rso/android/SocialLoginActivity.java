package com.cysavia.account.rso.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The sign-in screen. It is started with the client id and the scopes as extras, runs Google
 * sign-in (or, with EXTRA_LOGOUT, the logout) and ends with a result that carries the outcome:
 * RESULT_OK with the ID token, RESULT_CANCELED, or RESULT_FIRST_USER with the error and its code.
 */
public class SocialLoginActivity extends Activity {
    public static final String EXTRA_CLIENT_ID = "clientId";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_LOGOUT = "logout";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_ERROR_CODE = "errorCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Re-created (e.g. rotated): the sign-in started on the first creation is still open.
            return;
        }
        Intent intent = getIntent();
        String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
        String[] scopes = intent.getStringArrayExtra(EXTRA_SCOPES);
        if (intent.getBooleanExtra(EXTRA_LOGOUT, false)) {
            GoogleLogin.logout(this, clientId, scopes);
            setResult(RESULT_OK);
            finish();
            return;
        }
        GoogleLogin.start(this, clientId, scopes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleLogin.onResult(this, requestCode, resultCode, data);
    }

    void onLogin(String idToken) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID_TOKEN, idToken));
        finish();
    }

    void onError(String message, int code) {
        setResult(RESULT_FIRST_USER, new Intent().putExtra(EXTRA_ERROR, message).putExtra(EXTRA_ERROR_CODE, code));
        finish();
    }

    void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
