package com.cysavia.account.rso.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

/**
 * Runs Google sign-in for a social login activity. start builds a client for the given client ID
 * and scopes, signs out any cached account, and opens the sign-in screen with request code
 * RC_SIGN_IN. The host activity must then pass its activity result to onResult. onResult ignores
 * other request codes and ends in exactly one of onCancel, onError or onLogin on
 * SocialLoginActivity, with the ID token on success. logout builds the same client and revokes the
 * app's access.
 */
class GoogleLogin {
    private static int RC_SIGN_IN = 100;
    public static int SIGN_IN_CURRENTLY_IN_PROGRESS = GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS;

    /**
     * Asks for an ID token for clientId plus the email, then adds each entry of scopes as an extra
     * scope; an empty array adds none.
     */
    private static GoogleSignInClient getClient(Context context, String clientId, String[] scopes) {
        GoogleSignInOptions.Builder signInBuilder = new GoogleSignInOptions.Builder()
                .requestIdToken(clientId)
                .requestEmail();
        for (String scope : scopes) {
            signInBuilder.requestScopes(new Scope(scope));
        }

        return GoogleSignIn.getClient(context, signInBuilder.build());
    }

    static void start(Activity activity, String clientId, String[] scopes) {
        GoogleSignInClient client = getClient(activity, clientId, scopes);
        // Clear the previously signed-in account before starting a new sign-in.
        client.signOut();

        // The result arrives through the activity's onActivityResult under request code 100, which
        // onResult matches before reading the intent.
        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    static void logout(Context context, String clientId, String[] scopes) {
        GoogleSignInClient client = getClient(context, clientId, scopes);
        client.revokeAccess();
    }

    static void onResult(SocialLoginActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }

        GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (signInResult == null) {
            // No Status exists here, so the error code is 0.
            activity.onError("Received null from GoogleSignInApi.getSignInResultFromIntent", 0);
            return;
        }

        Status status = signInResult.getStatus();
        // Cancellation is tested before success, so a user backing out reaches onCancel rather
        // than onError.
        if (status.isCanceled() || status.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
            activity.onCancel();
            return;
        }

        if (!signInResult.isSuccess()) {
            activity.onError(status.toString(), status.getStatusCode());
            return;
        }

        GoogleSignInAccount account = signInResult.getSignInAccount();
        // A successful result can still carry no account; this is reported as an error using the
        // success status.
        if (account == null) {
            activity.onError(status.toString(), status.getStatusCode());
            return;
        }

        activity.onLogin(account.getIdToken());
    }
}
