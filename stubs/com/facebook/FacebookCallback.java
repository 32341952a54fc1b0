/* Stand-in for the Facebook SDK login (a sign-in service, not available here): called members only. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
