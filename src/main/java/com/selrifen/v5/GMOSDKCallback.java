package com.selrifen.v5;

import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;

/**
 * What the SDK tells the game. getPaymentState hands the game's state for the payment that is
 * being made back to the SDK.
 */
public interface GMOSDKCallback {
    void onUserLoginSuccess(GMOUserLoginResult result);

    void onShareFacebookSuccess(GMOUserLoginResult result);

    void onShareFacebookFail(GMOUserLoginResult result);

    void onCloseLoginView();

    void onUserLogout(String userId);

    void onGetPhonenumber(String phone);

    void onUpdatePhonenumber(String message);

    String getPaymentState(String productId);

    void onPaymentSuccess(GMOPaymentResult result, String productId);

    void onClosePaymentView();

    void onOpenFanpage();

    void onOpenGroup();

    void onRatingSuccess();
}
