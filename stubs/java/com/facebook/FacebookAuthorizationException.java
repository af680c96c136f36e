// Stand-in for the Facebook SDK's FacebookAuthorizationException (not served here).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
