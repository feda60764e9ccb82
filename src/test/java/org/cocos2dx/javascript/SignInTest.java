/*
 * Robolectric tests of Google sign-in through PackageUtils. ShowLogin starts the sign-in activity
 * for a result with request code 9001, and the test answers with an intent carrying the account
 * extras. A successful result sends NotifySDKLogin with the id, the token and the display name; a
 * cancelled one sends nothing and logs the status code.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Builds the result intent from which GoogleSignIn reads the account.
     */
    private static Intent account(String id, String idToken, String displayName) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id)
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken)
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, displayName);
    }

    /** ShowLogin, then the sign-in screen answers. */
    private static void signIn(ShadowActivity activity, int resultCode, Intent data) {
        PackageUtils.ShowLogin();
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        activity.receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void signInNotifiesTheScriptWithTheAccount() {
        ShadowActivity activity = shadowOf(Game.launch().get());
        signIn(activity, Activity.RESULT_OK, account("1234", "tok-1", "Ann"));
        // The display name reaches the script Base64-encoded: "Ann" becomes "QW5u".
        assertEquals(Collections.singletonList("if (window.NotifySDKLogin) window.NotifySDKLogin('1234', 'tok-1', 'QW5u');"),
                Game.scripts());

        // A quote in the id is escaped with a backslash so the single-quoted script argument stays
        // whole.
        signIn(activity, Activity.RESULT_OK, account("o'neil", "tok-2", "Ann"));
        assertEquals("if (window.NotifySDKLogin) window.NotifySDKLogin('o\\'neil', 'tok-2', 'QW5u');", Game.scripts().get(1));

        // A null display name gives an empty string.
        signIn(activity, Activity.RESULT_OK, account("5678", "tok-3", null));
        assertEquals("if (window.NotifySDKLogin) window.NotifySDKLogin('5678', 'tok-3', '');", Game.scripts().get(2));
    }

    @Test
    public void cancelledSignInNotifiesNothingAndLogoutSignsOut() {
        ShadowActivity activity = shadowOf(Game.launch().get());
        signIn(activity, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.emptyList(), Game.scripts());
        // A RESULT_CANCELED answer is logged as status 12501, the sign-in API's cancelled code.
        assertTrue(Game.logs("GoogleSign").contains("signInResult: failed code = 12501"));

        PackageUtils.Logout();
        Game.idle();
        assertTrue(Game.logs("GoogleSign").contains("signOut: success"));
    }
}
