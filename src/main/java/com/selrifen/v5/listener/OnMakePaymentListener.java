/*
 * Callback for three payment outcomes: confirmed, completed and failed, with no arguments.
 */
package com.selrifen.v5.listener;

public interface OnMakePaymentListener {
    void onPaymentConfirm();

    void onPaymentCompleted();

    void onPaymentFailed();
}
