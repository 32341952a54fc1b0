/* Stand-in for the Facebook SDK login (a sign-in service, not available here): called members only. */
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
