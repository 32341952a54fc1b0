/*
 * Bean describing one in-app purchase for the game: the app package, product id, purchase time and
 * purchase state. Until they are set, the strings are null and the numbers zero. No method checks
 * or converts a value, so a maintainer who needs validation must add it where these results are
 * filled.
 */
package com.selrifen.v5.model;

public class GMOPaymentResult {
    private String packageName;
    private String productId;
    private long purchaseTime;
    private int purchaseState;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }
}
