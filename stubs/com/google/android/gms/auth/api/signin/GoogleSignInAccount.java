// Stand-in for Google sign-in, which needs Google Play services and cannot sign anyone in here:
// the account that the sign-in screen returned.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

public class GoogleSignInAccount {

    private final Bundle extras;

    GoogleSignInAccount(Bundle extras) {
        this.extras = extras;
    }

    public String getDisplayName() {
        return extras.getString("name");
    }

    public String getEmail() {
        return extras.getString("email");
    }

    public Uri getPhotoUrl() {
        String photo = extras.getString("photo");
        return photo != null ? Uri.parse(photo) : null;
    }

    public String getIdToken() {
        return extras.getString("token");
    }
}
