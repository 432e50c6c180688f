/*
 * Tests SocialLoginActivity, started from an Intent that carries a client id, scopes and a logout
 * flag. On creation the activity clears any saved sign-in account. It then either finishes at once
 * (logout) or starts the sign-in library's hub screen for a result with request code 100. The
 * reply becomes RESULT_OK with an id token, RESULT_CANCELED for a cancellation, or
 * RESULT_FIRST_USER with an error code and status text. Accounts and replies are built directly,
 * so no sign-in service has to run.
 */
package com.cysavia.account.rso.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginActivityTest {
    /** A signed-in account as the sign-in service returns it. */
    static GoogleSignInAccount account(String idToken) throws Exception {
        // The id token placed in this JSON is the value a successful sign-in must hand back as
        // EXTRA_ID_TOKEN.
        return GoogleSignInAccount.zab("{\"tokenId\":\"" + idToken + "\",\"expirationTime\":\"0\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"u1\"}");
    }

    /** An account left from an earlier sign-in, in the library's own store. */
    static Storage signedInBefore() throws Exception {
        Storage storage = Storage.getInstance(RuntimeEnvironment.getApplication());
        // Saving under the default options puts the account where
        // getSavedDefaultGoogleSignInAccount finds it, so a test can see whether the activity
        // signed out.
        storage.saveDefaultGoogleSignInAccount(account("old"), GoogleSignInOptions.DEFAULT_SIGN_IN);
        return storage;
    }

    static SocialLoginActivity open(boolean logout) {
        // setup drives the activity through create, start and resume, so the sign-in request has
        // already been started when this returns.
        return screen(logout).setup().get();
    }

    static ActivityController<SocialLoginActivity> screen(boolean logout) {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), SocialLoginActivity.class)
                .putExtra(SocialLoginActivity.EXTRA_CLIENT_ID, "client-1.apps.example")
                .putExtra(SocialLoginActivity.EXTRA_SCOPES, new String[] {"profile"})
                .putExtra(SocialLoginActivity.EXTRA_LOGOUT, logout);
        return Robolectric.buildActivity(SocialLoginActivity.class, request);
    }

    /** The sign-in service's result Intent (the keys that the library reads it by). */
    static Intent reply(Status status, GoogleSignInAccount account) {
        return new Intent().putExtra("googleSignInStatus", status).putExtra("googleSignInAccount", account);
    }

    @Test
    public void signInSignsOutStartsForResultAndReturnsTheIdToken() throws Exception {
        Storage storage = signedInBefore();
        SocialLoginActivity activity = open(false);
        assertNull(storage.getSavedDefaultGoogleSignInAccount());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 100 is the request code the activity handles; signInOutcomes shows that a reply under
        // 101 is ignored.
        assertEquals(100, started.requestCode);
        assertTrue(started.intent.getComponent().getClassName().endsWith(".SignInHubActivity"));

        // A reply with a null status and an account counts as success: the activity finishes with
        // RESULT_OK and that account's id token.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, reply(null, account("id-token-7")));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("id-token-7", shadowOf(activity).getResultIntent().getStringExtra(SocialLoginActivity.EXTRA_ID_TOKEN));
    }

    @Test
    public void theLibrarysScreenAnswersWithoutPlayServices() {
        SocialLoginActivity activity = open(false);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Runs the library's own hub screen on the started intent; here it finishes at once, and
        // its result is fed back unchanged.
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, started.intent).setup().get();
        assertTrue(hub.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        // 12500 is the code that signInOutcomes gets for a SIGN_IN_FAILED status, so this case
        // comes back as a failed sign-in.
        assertEquals(12500, shadowOf(activity).getResultIntent().getIntExtra(SocialLoginActivity.EXTRA_ERROR_CODE, -1));
    }

    @Test
    public void recreatingStartsNoSecondSignIn() throws Exception {
        ActivityController<SocialLoginActivity> controller = screen(false).setup();
        assertNotNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        Storage storage = signedInBefore();
        // The account is saved after the first sign-out, so after recreation a non-null account
        // proves the activity neither signed out again nor started a second request.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        assertNotNull(storage.getSavedDefaultGoogleSignInAccount());
    }

    /** Hands the reply to a new screen; gives its result code and error extras, or "open" while it stays. */
    static String outcome(int request, Intent data) {
        SocialLoginActivity activity = open(false);
        // Calling onActivityResult directly bypasses the started request, so any request code can
        // be tried.
        activity.onActivityResult(request, Activity.RESULT_OK, data);
        if (!activity.isFinishing()) {
            return "open";
        }
        Intent result = shadowOf(activity).getResultIntent();
        // For example, a failed status gives "1 12500 <status text>", while a cancel gives just
        // "0" because no result Intent is set.
        return shadowOf(activity).getResultCode() + (result == null ? "" : " "
                + result.getIntExtra(SocialLoginActivity.EXTRA_ERROR_CODE, -1) + " " + result.getStringExtra(SocialLoginActivity.EXTRA_ERROR));
    }

    @Test
    public void signInOutcomes() throws Exception {
        // Both a cancelled result status and SIGN_IN_CANCELLED count as the user backing out:
        // RESULT_CANCELED with no data.
        assertEquals("0", outcome(100, reply(Status.RESULT_CANCELED, null)));
        assertEquals("0", outcome(100, reply(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED), null)));
        Status failed = new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED);
        assertEquals("1 12500 " + failed, outcome(100, reply(failed, null)));
        // the library turns a missing reply into an internal error
        assertEquals("1 " + CommonStatusCodes.INTERNAL_ERROR + " " + Status.RESULT_INTERNAL_ERROR, outcome(100, null));
        // A success status without an account is still an error, reported with status code 0.
        assertEquals("1 0 " + Status.RESULT_SUCCESS, outcome(100, reply(Status.RESULT_SUCCESS, null)));
        // A reply under an unknown request code is ignored and the activity stays open.
        assertEquals("open", outcome(101, reply(null, account("id-token-7"))));
    }

    @Test
    public void logoutRevokesAndEnds() throws Exception {
        Storage storage = signedInBefore();
        SocialLoginActivity activity = open(true);
        assertNull(storage.getSavedDefaultGoogleSignInAccount());
        // Logout starts no activity, clears the saved account and ends with RESULT_OK.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
