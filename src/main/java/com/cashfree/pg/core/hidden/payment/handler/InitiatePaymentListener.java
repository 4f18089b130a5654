package com.cashfree.pg.core.hidden.payment.handler;

/**
 * Told by a payment handler which screen the payment continues on.
 */
public interface InitiatePaymentListener {

    /**
     * Open the UPI app named by upiId (in intent mode, the app's package) on the mandate URI.
     */
    void onSubsUpiIntent(String upiId, String uri);

    /**
     * Verify the payment in a web view on the URL kept in CFPersistence.
     */
    void onSubsWebVerification();
}
