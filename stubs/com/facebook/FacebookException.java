// Stand-in for Facebook login, which needs the Facebook app and its servers and cannot sign anyone in here:
// a failed login.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
