/*
 * Bridges third-party sign-in for the Unity side: a numeric source code picks Google, Facebook,
 * Apple or guest login, and outcomes are sent through BridgeJava.loginCallback on the Unity main
 * thread as a success flag plus either a JSON profile string or an error message. The Google and
 * Facebook flows can start a separate activity, so the host activity has to pass its
 * onActivityResult arguments to interceptLoginResult. That method feeds them back to the Google
 * result handler or to the Facebook CallbackManager, which is kept in a static field between
 * loginWithFacebook and the later activity result. Apple and guest answer at once without any
 * external call.
 */
package com.unity3d.player.utilities;

import android.content.Intent;
import android.os.Bundle;

import com.aknifestudio.knife.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.player.bridge.BridgeJava;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginWithThirdParty {
    // facebook sign in
    private static CallbackManager callbackManager;
    /**
     * interceptLoginResult compares an activity result against these request codes to decide which
     * provider it belongs to; the Google code is also the one passed to startActivityForResult.
     */
    public static final int RESULT_FACEBOOK_SIGN_IN = 64206;
    // google sign in
    public static final int RESULT_GOOGLE_SIGN_IN = 9439518;
    // apple sign in
    public static final int RESULT_APPLE_SIGN_IN = 681502;

    /**
     * Source codes shared with the Unity side: loginWith dispatches on them, and each
     * loginCallback reports which source answered.
     */
    private static final int FROM_GUEST = 0;
    private static final int FROM_GOOGLE = 1;
    private static final int FROM_FACEBOOK = 2;
    private static final int FROM_APPLE = 3;

    /**
     * JSON keys of the profile sent on success; a key is present only when its value is non-empty.
     */
    private static final String LOGIN_NAME_KEY = "name";
    private static final String LOGIN_EMAIL_KEY = "email";
    private static final String LOGIN_AVATAR_KEY = "avatar";
    private static final String LOGIN_GENDER_KEY = "gender";
    private static final String LOGIN_ACCESS_TOKEN_KEY = "accessToken";

    /**
     * Only the Google session is cleared; Facebook login state is left as it is.
     */
    public static void logout() {
        signOutWith(FROM_GOOGLE);
    }

    /**
     * Unknown codes fall to default and do nothing, so no loginCallback is sent for them.
     */
    public static void loginWith(final int from) {
        switch (from) {
            case FROM_GOOGLE:
                loginWithGoogle();
                break;
            case FROM_FACEBOOK:
                loginWithFacebook();
                break;
            case FROM_APPLE:
                loginWithApple();
                break;
            case FROM_GUEST:
                loginWithGuest();
                break;
            default:
                break;
        }
    }

    /**
     * Only FROM_GOOGLE has an action; any other code returns without effect.
     */
    public static void signOutWith(final int from) {
        switch (from) {
            case FROM_GOOGLE:
                signOutGoogle();
                break;
        }
    }

    // google
    public static void loginWithGoogle() {
        // A cached account decides the path: with one, a silent sign-in is tried without UI;
        // without one, the interactive sign-in activity is launched.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(UnityPlayerActivity.mainActivity);
        // requestIdToken with the web client id is what lets a successful result carry an ID
        // token, which is later sent to Unity under the accessToken key.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestProfile().requestEmail().requestIdToken(
                UnityPlayerActivity.mainActivity.getString(R.string.default_web_client_id)
        ).build();
        GoogleSignInClient client = GoogleSignIn.getClient(UnityPlayerActivity.mainActivity, signInOptions);
        if (account != null) {
            Task<GoogleSignInAccount> task = client.silentSignIn();
            // silentSignIn can hand back a task that has already finished; a finished success is
            // handled right away, otherwise the listener runs once the task completes, whether it
            // succeeded or failed.
            if (task.isSuccessful()) {
                handleGoogleLoginResult(task);
            } else {
                task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        handleGoogleLoginResult(task);
                    }
                });
            }
        } else {
            Intent signInIntent = client.getSignInIntent();
            // The result arrives in the host activity's onActivityResult, which must call
            // interceptLoginResult so this request code reaches handleGoogleLoginResult.
            UnityPlayerActivity.mainActivity.startActivityForResult(signInIntent, RESULT_GOOGLE_SIGN_IN);
        }
    }

    /**
     * Turns a finished Google task into exactly one loginCallback: success with a JSON profile, or
     * failure with the exception message.
     */
    private static void handleGoogleLoginResult(Task<GoogleSignInAccount> task) {
        // callback will be on unity main thread
        final UnityPlayerActivity mainActivity = UnityPlayerActivity.mainActivity;
        try {
            // getResult throws ApiException when the task failed, which jumps to the outer catch
            // and reports a failure.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            JSONObject jsonObject = new JSONObject();
            String name = "";
            String email = "";
            String avatar = "";
            String accessToken = "";
            try {
                // A null account or null fields fall back to empty strings, which the checks below
                // leave out; an account with only an email yields a JSON object holding just the
                // email key, and a null account yields {}.
                if (account != null) {
                    name = account.getDisplayName() != null ? account.getDisplayName() : "";
                    email = account.getEmail() != null ? account.getEmail() : "";
                    avatar = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
                    accessToken = account.getIdToken() != null ? account.getIdToken() : "";
                }
                if (name.length() > 0) {
                    jsonObject.put(LOGIN_NAME_KEY, name);
                }
                if (email.length() > 0) {
                    jsonObject.put(LOGIN_EMAIL_KEY, email);
                }
                if (avatar.length() > 0) {
                    jsonObject.put(LOGIN_AVATAR_KEY, avatar);
                }
                if (accessToken.length() > 0) {
                    jsonObject.put(LOGIN_ACCESS_TOKEN_KEY, accessToken);
                }
                final String result = jsonObject.toString();
                mainActivity.runOnUnityMainThread(() -> BridgeJava.getInstance().loginCallback(FROM_GOOGLE, true, result));
            } catch (Exception e) {
                final String exceptionMsg = e.getLocalizedMessage();
                mainActivity.runOnUnityMainThread(() -> BridgeJava.getInstance().loginCallback(FROM_GOOGLE, false, exceptionMsg));
            }
        } catch (ApiException e) {
            final String exceptionMsg = e.getLocalizedMessage();
            e.printStackTrace();
            mainActivity.runOnUnityMainThread(() -> BridgeJava.getInstance().loginCallback(FROM_GOOGLE, false, exceptionMsg));
        }
    }

    // facebook
    public static void loginWithFacebook() {
        // callback will be on unity main thread
        final UnityPlayerActivity mainActivity = UnityPlayerActivity.mainActivity;

        // A fresh CallbackManager on each call replaces the static one, so interceptLoginResult
        // forwards results only to the callback of the most recent attempt.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // access token
                final AccessToken accessToken = loginResult.getAccessToken();
                // request user info
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Only a non-null user object produces a callback; when the Graph call
                        // returns no object, Unity is not notified.
                        if (object != null) {
                            // The token comes from the login result, not from the Graph response.
                            String token = accessToken.getToken();
                            String name = object.optString("name");
                            String gender = object.optString("gender");
                            String email = object.optString("email");
                            JSONObject avatar = object.optJSONObject("picture");
                            // The avatar URL sits nested as picture.data.url in the Graph
                            // response.
                            String avatarUrl = avatar.optJSONObject("data").optString("url");

                            // Empty fields are omitted as in the Google result; gender is a key
                            // only the Facebook path fills.
                            JSONObject resJson = new JSONObject();
                            try {
                                if (name != null && name.length() > 0) {
                                    resJson.put(LOGIN_NAME_KEY, name);
                                }
                                if (email != null && email.length() > 0) {
                                    resJson.put(LOGIN_EMAIL_KEY, email);
                                }
                                if (avatarUrl != null && avatarUrl.length() > 0) {
                                    resJson.put(LOGIN_AVATAR_KEY, avatarUrl);
                                }
                                if (gender != null && gender.length() > 0) {
                                    resJson.put(LOGIN_GENDER_KEY, gender);
                                }
                                if (token != null && token.length() > 0) {
                                    resJson.put(LOGIN_ACCESS_TOKEN_KEY, token);
                                }
                            } catch (Exception e) {
                                final String expMsg = e.getLocalizedMessage();
                                mainActivity.runOnUnityMainThread(() -> BridgeJava.getInstance().loginCallback(FROM_FACEBOOK, false, expMsg));
                            }
                            final String result = resJson.toString();
                            mainActivity.runOnUnityMainThread(() -> BridgeJava.getInstance().loginCallback(FROM_FACEBOOK, true, result));
                        }
                    }
                });

                Bundle parameters = new Bundle();
                // The fields parameter selects which attributes the me request returns; only name,
                // gender, email and picture are read back above.
                parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
                request.setParameters(parameters);
                // Runs asynchronously; onCompleted above reports to Unity once the response
                // arrives.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancelled login is reported as a failure with the message cancel.
                mainActivity.runOnUnityMainThread(() -> BridgeJava.getInstance().loginCallback(FROM_FACEBOOK, false, "cancel"));
            }

            @Override
            public void onError(FacebookException error) {
                String errorMsg = error.getLocalizedMessage();
                mainActivity.runOnUnityMainThread(() -> BridgeJava.getInstance().loginCallback(FROM_FACEBOOK, false, errorMsg));
            }
        });
        // Opens the Facebook login UI asking only for public_profile; its result comes back
        // through interceptLoginResult into callbackManager, which triggers the callbacks
        // registered above.
        LoginManager.getInstance().logInWithReadPermissions(mainActivity, Arrays.asList("public_profile"));
    }

    /**
     * Returns true when the request code belongs to one of the three providers so the caller can
     * treat the result as consumed; false leaves it to other handlers.
     */
    public static boolean interceptLoginResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_GOOGLE_SIGN_IN) {
            // Reads the account or error from the returned intent and sends it through the same
            // handler as silent sign-in.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleLoginResult(task);
            return true;
        }
        if (requestCode == RESULT_FACEBOOK_SIGN_IN) {
            // If no Facebook login has been started, the static manager is null and the result is
            // claimed but dropped.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            return true;
        }
        if (requestCode == RESULT_APPLE_SIGN_IN) {
            // Apple results are claimed with no processing.
            return true;
        }
        return false;
    }

    // google
    public static void signOutGoogle() {
        // Options mirror loginWithGoogle so the client is built with the same configuration used
        // to sign in.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestProfile().requestEmail().requestIdToken(
                UnityPlayerActivity.mainActivity.getString(R.string.default_web_client_id)
        ).build();
        GoogleSignInClient client = GoogleSignIn.getClient(UnityPlayerActivity.mainActivity, signInOptions);
        // The task returned by signOut is not observed, so no callback is sent to Unity.
        client.signOut();
    }

    // apple
    public static void loginWithApple() {
        // Always fails immediately with a fixed message.
        UnityPlayerActivity.mainActivity.runOnUnityMainThread(() -> BridgeJava.getInstance().loginCallback(FROM_APPLE, false, "Apple sign-in is not available on Android"));
    }

    /**
     * Succeeds immediately with an empty JSON object as the profile.
     */
    public static void loginWithGuest() {
        // a guest has no profile
        UnityPlayerActivity.mainActivity.runOnUnityMainThread(() -> BridgeJava.getInstance().loginCallback(FROM_GUEST, true, "{}"));
    }
}
