/* Stand-in for Google sign-in (Play services, a sign-in service not available here): called members only. */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
