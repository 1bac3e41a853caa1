// Stand-in for Facebook login, which needs the Facebook app and its servers and cannot sign anyone in here:
// hands the login screen's result to the registered callback. An "error" extra is an error; RESULT_OK
// with a "token" extra is a login; anything else is a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    public FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return false;
        }
        String error = data != null ? data.getStringExtra("error") : null;
        String token = data != null ? data.getStringExtra("token") : null;
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onSuccess(new LoginResult(new AccessToken(token, data.getExtras())));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
