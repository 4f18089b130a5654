/*
 * Couples a session with one payment method model and the platform name, and builds the pay
 * request body from them when toJSON is called.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.base.IJSONModel;
import com.cashfree.pg.core.api.CFSession;

import java.util.Map;

import org.json.JSONObject;

/**
 * The pay request: {"subscription_id", "payment_session_id", "platform", "payment_method": T's JSON}.
 */
public final class InitiateSubsPaymentRequest<T extends IJSONModel> {

    private final CFSession cfSession;
    private final T paymentMethod;
    private final String platform;

    public InitiateSubsPaymentRequest(CFSession cfSession, T paymentMethod, String platform) {
        this.cfSession = cfSession;
        this.paymentMethod = paymentMethod;
        this.platform = platform;
    }

    public CFSession getCfSession() {
        return cfSession;
    }

    public JSONObject toJSON() {
        // Map.of throws NullPointerException on any null value, so the session's ids, the platform
        // and the method's JSON must all be set; subscription_id comes from the session's order
        // id.
        return new JSONObject(Map.of(
                "subscription_id", cfSession.getOrderId(),
                "payment_session_id", cfSession.getPaymentSessionID(),
                "platform", platform,
                "payment_method", paymentMethod.toJSON()));
    }
}
