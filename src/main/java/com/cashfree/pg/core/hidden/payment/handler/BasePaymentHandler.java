package com.cashfree.pg.core.hidden.payment.handler;

import org.json.JSONObject;

/**
 * A payment handler: initiatePayment sends its request through NetworkService, which reports back
 * on the network thread through onStart, then onResponse (a successful reply's JSON) or onError
 * (an error reply's JSON, or CFUtil.getFailedResponse when no reply came).
 */
public abstract class BasePaymentHandler {

    /**
     * The payment method the payment comes from.
     */
    protected final String source;
    protected final String platform = "android";
    protected InitiatePaymentListener initiatePaymentListener;

    protected BasePaymentHandler(String source) {
        this.source = source;
    }

    public abstract void initiatePayment(InitiatePaymentListener initiatePaymentListener);

    public abstract void onStart();

    public abstract void onError(JSONObject responseError);

    public abstract void onResponse(JSONObject response);

    protected void sendOnSubsUpiIntent(String upiId, String uri) {
        initiatePaymentListener.onSubsUpiIntent(upiId, uri);
    }

    protected void sendOnSubsWebVerification() {
        initiatePaymentListener.onSubsWebVerification();
    }
}
