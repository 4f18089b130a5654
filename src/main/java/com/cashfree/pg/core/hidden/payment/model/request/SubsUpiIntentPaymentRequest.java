package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.base.IJSONModel;
import com.cashfree.pg.core.api.subscription.upi.CFSubsUpi;

import java.util.Map;

import org.json.JSONObject;

/**
 * The UPI intent payment method: {"upi": {"channel": "intent", "upi_id": the UPI app's package}}.
 */
public final class SubsUpiIntentPaymentRequest implements IJSONModel {

    private final CFSubsUpi cfSubsUpi;

    public SubsUpiIntentPaymentRequest(CFSubsUpi cfSubsUpi) {
        this.cfSubsUpi = cfSubsUpi;
    }

    @Override
    public JSONObject toJSON() {
        return new JSONObject(Map.of("upi", new JSONObject(Map.of(
                "channel", "intent",
                "upi_id", cfSubsUpi.getUpiID()))));
    }

    /**
     * A request is only sent, never read.
     */
    @Override
    public void fromJSONObject(JSONObject data) {
    }
}
