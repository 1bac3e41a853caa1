// Stand-in for Facebook login, which needs the Facebook app and its servers and cannot sign anyone in here:
// the token of a login, with the profile that the login screen returned.
package com.facebook;

import android.os.Bundle;

public class AccessToken {

    private final String token;
    final Bundle profile;

    public AccessToken(String token, Bundle profile) {
        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }
}
