/*
 * Holds one row of the local receipt table: the order id that keys the row, the receipt text, and
 * a time string that LogReceiptHelper sorts rows by.
 */
package com.selrifen.v5.database;

public class LogReceipt {
    private String orderId;
    private String receipt;
    private String time;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
