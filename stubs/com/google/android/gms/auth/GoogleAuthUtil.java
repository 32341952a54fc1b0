/* Stand-in for Google sign-in (Play services, a sign-in service not available here): called members only. */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {
    /** The token for the signed-in account: "google:" and the account name. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) throw new GoogleAuthException("no account");
        return "google:" + accountName;
    }
}
