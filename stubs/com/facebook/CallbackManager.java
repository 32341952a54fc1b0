/* Stand-in for the Facebook SDK login (a sign-in service, not available here): called members only. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Turns the result of the sign-in intent that LoginManager started into the registered
 * callback's success (the chosen account's token, extra "access_token") or cancel.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode != LoginManager.REQUEST_CODE) return false;
                    FacebookCallback<LoginResult> callback = LoginManager.getInstance().callbackFor(this);
                    if (callback == null) return false;
                    if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
                        callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"))));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                }
            };
        }
    }
}
