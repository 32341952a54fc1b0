package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;

/** Test code only: makes the billing stand-in own purchases and deliver them paid, as Play would. */
public class PaidPurchase {
    /** A purchase the Play account owns and has not consumed, as one left from an earlier run. */
    public static Purchase own(String productId, String orderId) throws Exception {
        return own(productId, orderId, 0);
    }

    private static Purchase own(String productId, String orderId, int state) throws Exception {
        Purchase purchase = new Purchase(new JSONObject().put("orderId", orderId).put("packageName", "com.selrifen.v5")
                .put("productId", productId).put("purchaseTime", 1700000000000L).put("purchaseState", state)
                .put("purchaseToken", "token-" + orderId).toString(), "signature-" + orderId);
        BillingClient.owned.add(purchase);
        return purchase;
    }

    /** The purchase flow ends paid: the purchase is owned and handed to the client's listener. */
    public static void deliver(String productId, String orderId) throws Exception {
        deliver(own(productId, orderId));
    }

    /** The purchase flow ends with the order still pending (to be paid later), as Play hands it over. */
    public static void deliverPending(String productId, String orderId) throws Exception {
        deliver(own(productId, orderId, 4));
    }

    private static void deliver(Purchase purchase) {
        BillingClient.last.listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase));
    }
}
