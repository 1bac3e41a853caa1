// Stand-in for Facebook login, which needs the Facebook app and its servers and cannot sign anyone in here:
// the login callback.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
    void onCancel();
    void onError(FacebookException error);
}
