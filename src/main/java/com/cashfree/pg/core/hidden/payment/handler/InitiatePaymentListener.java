package com.cashfree.pg.core.hidden.payment.handler;

import org.json.JSONObject;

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

    /**
     * Open the UPI collect verification sheet; the collect request is sent next.
     */
    void onSubsUpiCollectInitiated();

    /**
     * Tell the open verification sheet how the collect request went: null when it was sent, else
     * the error reply.
     */
    void onSubsUpiCollectResponse(JSONObject error);
}
