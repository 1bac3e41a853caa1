/*
 * Tests sign-in through LoginWithThirdParty, where loginWith takes 0 guest, 1 Google, 2 Facebook,
 * 3 Apple. The outcome reaches the game as OnLoginCallback with from, success and a message
 * holding the profile as JSON text. answerScreen plays the sign-in screen: it takes the activity
 * started for result, checks its request code, and returns string extras through
 * UnityPlayerActivity's onActivityResult, which hands them to interceptLoginResult. A Google login
 * after a successful one signs in without a screen, until signOutWith is called.
 */
package com.unity3d.player.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LoginWithThirdPartyTest extends AppTestCase {

    private static final String PREFIX = "BridgeJava.OnLoginCallback ";

    /** Answers the sign-in screen that the app started, through UnityPlayerActivity. */
    private void answerScreen(int expectedRequestCode, int resultCode, String... extras) {
        // The screen must have been started for result from the main activity; null here means
        // nothing was started.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expectedRequestCode, screen.requestCode);
        Intent data = new Intent();
        // Extras come as name, value pairs, so an odd count would index past the end.
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // Delivers the result to UnityPlayerActivity's onActivityResult, as the system would when
        // the screen closes.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        // Lets callbacks posted to the main looper, such as the profile request's answer, reach
        // the game.
        idle();
    }

    @Test
    public void job11GoogleSignInThenSilentSignIn() {
        // Signing out first keeps an earlier sign-in from making this login silent.
        LoginWithThirdParty.logout();
        LoginWithThirdParty.loginWith(1);
        answerScreen(LoginWithThirdParty.RESULT_GOOGLE_SIGN_IN, Activity.RESULT_OK,
                "name", "Ann", "email", "ann@example.com", "token", "id-1");
        // The token extra arrives as accessToken, and the profile is a JSON string nested inside
        // the message.
        String signedIn = PREFIX + "{\"from\":1,\"success\":true,\"message\":"
                + "\"{\\\"name\\\":\\\"Ann\\\",\\\"email\\\":\\\"ann@example.com\\\",\\\"accessToken\\\":\\\"id-1\\\"}\"}";
        assertEquals(signedIn, lastUnityMessage());

        LoginWithThirdParty.loginWith(1);
        // The second Google login starts no screen, yet sends the same message again as a second
        // log entry.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, logs("Unity").size());
        assertEquals(signedIn, lastUnityMessage());
    }

    @Test
    public void job11GoogleCancel() {
        LoginWithThirdParty.logout();
        LoginWithThirdParty.loginWith(1);
        answerScreen(LoginWithThirdParty.RESULT_GOOGLE_SIGN_IN, Activity.RESULT_CANCELED);
        // Cancel reports success false with the cancel status text as the message.
        assertEquals(PREFIX + "{\"from\":1,\"success\":false,\"message\":\"12501: Sign-in cancelled\"}", lastUnityMessage());
    }

    @Test
    public void job11FacebookSignInAndCancel() {
        LoginWithThirdParty.loginWith(2);
        answerScreen(LoginWithThirdParty.RESULT_FACEBOOK_SIGN_IN, Activity.RESULT_OK, "token", "fb-1",
                "name", "Bo", "gender", "male", "email", "bo@example.com", "picture", "https://example.com/b");
        // The picture extra becomes avatar. The org.json writer escapes each / as \/, and nesting
        // the profile string escapes it a second time.
        assertEquals(PREFIX + "{\"from\":2,\"success\":true,\"message\":\"{\\\"name\\\":\\\"Bo\\\",\\\"email\\\":\\\"bo@example.com\\\","
                + "\\\"avatar\\\":\\\"https:\\\\\\/\\\\\\/example.com\\\\\\/b\\\",\\\"gender\\\":\\\"male\\\",\\\"accessToken\\\":\\\"fb-1\\\"}\"}",
                lastUnityMessage());

        LoginWithThirdParty.loginWith(2);
        answerScreen(LoginWithThirdParty.RESULT_FACEBOOK_SIGN_IN, Activity.RESULT_CANCELED);
        // A Facebook cancel sends the word cancel as its message.
        assertEquals(PREFIX + "{\"from\":2,\"success\":false,\"message\":\"cancel\"}", lastUnityMessage());
    }

    @Test
    public void job11GuestAppleAndUnknown() {
        LoginWithThirdParty.loginWith(0);
        // Guest succeeds at once with an empty profile object.
        assertEquals(PREFIX + "{\"from\":0,\"success\":true,\"message\":\"{}\"}", lastUnityMessage());
        LoginWithThirdParty.loginWith(3);
        assertEquals(PREFIX + "{\"from\":3,\"success\":false,\"message\":\"Apple sign-in is not available on Android\"}",
                lastUnityMessage());
        LoginWithThirdParty.loginWith(9);
        // An unknown source sends nothing: the log still holds only the guest and Apple messages.
        assertEquals(2, logs("Unity").size());
    }

    @Test
    public void job12SignOutShowsTheScreenAgain() {
        LoginWithThirdParty.loginWith(1);
        shadowOf(activity).getNextStartedActivityForResult();
        // Calls the intercept directly rather than through the activity, with a name extra only,
        // to reach the signed-in state.
        LoginWithThirdParty.interceptLoginResult(LoginWithThirdParty.RESULT_GOOGLE_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra("name", "Ann"));
        // After sign-out, the next Google login starts the screen again instead of signing in
        // silently.
        LoginWithThirdParty.signOutWith(1);
        LoginWithThirdParty.loginWith(1);
        assertEquals(LoginWithThirdParty.RESULT_GOOGLE_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
