/*
 * Records each SDK callback as a string, in call order, so a test can compare the whole sequence
 * in one assertion. Some entries keep an argument while others keep only the method name.
 * getPaymentState records nothing and always answers 'state'.
 */
package com.selrifen.v5;

import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;

import java.util.ArrayList;
import java.util.List;

/** A game's callback that writes down what the SDK told it, as "method" or "method value". */
public class RecordingCallback implements GMOSDKCallback {
    public final List<String> calls = new ArrayList<>();

    public void onUserLoginSuccess(GMOUserLoginResult r) { calls.add("onUserLoginSuccess " + r.getUserName()); }
    public void onShareFacebookSuccess(GMOUserLoginResult r) { calls.add("onShareFacebookSuccess"); }
    public void onShareFacebookFail(GMOUserLoginResult r) { calls.add("onShareFacebookFail"); }
    public void onCloseLoginView() { calls.add("onCloseLoginView"); }
    public void onUserLogout(String s) { calls.add("onUserLogout"); }
    public void onGetPhonenumber(String s) { calls.add("onGetPhonenumber " + s); }
    public void onUpdatePhonenumber(String s) { calls.add("onUpdatePhonenumber"); }
    public String getPaymentState(String s) { return "state"; }
    /**
     * The entry is the method name, the product string, then the purchase time, for example
     * 'onPaymentSuccess com.selrifen.pack1 1700000000000'.
     */
    public void onPaymentSuccess(GMOPaymentResult r, String s) { calls.add("onPaymentSuccess " + s + " " + r.getPurchaseTime()); }
    public void onClosePaymentView() { calls.add("onClosePaymentView"); }
    public void onOpenFanpage() { calls.add("onOpenFanpage"); }
    public void onOpenGroup() { calls.add("onOpenGroup"); }
    public void onRatingSuccess() { calls.add("onRatingSuccess"); }
}
