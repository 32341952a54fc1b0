package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;

/** Test code only: makes the billing stand-in deliver a paid purchase, as Play would. */
public class PaidPurchase {
    public static Purchase deliver(String productId, String orderId) throws Exception {
        Purchase purchase = new Purchase(new JSONObject().put("orderId", orderId).put("packageName", "com.selrifen.v5")
                .put("productId", productId).put("purchaseTime", 1700000000).put("purchaseState", 0)
                .put("purchaseToken", "token-" + orderId).toString(), "signature-" + orderId);
        BillingClient.owned.add(purchase);
        BillingClient.last.listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase));
        return purchase;
    }

    /** A purchase that is owned but was never consumed, as one left from an earlier run. */
    public static void own(String productId, String orderId) throws Exception {
        BillingClient.owned.add(new Purchase(new JSONObject().put("orderId", orderId).put("packageName", "com.selrifen.v5")
                .put("productId", productId).put("purchaseTime", 1700000000).put("purchaseState", 0)
                .put("purchaseToken", "token-" + orderId).toString(), "signature-" + orderId));
    }
}
