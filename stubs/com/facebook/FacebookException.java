/* Stand-in for the Facebook SDK login (a sign-in service, not available here): called members only. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
