package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.base.IJSONModel;
import com.cashfree.pg.core.api.subscription.upi.CFSubsUpi;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The UPI payment method: {"upi": {"channel": "intent" or "collect" as the mode, "upi_id": the UPI
 * app's package, or the customer's UPI id for collect}}.
 */
public final class SubsUpiIntentPaymentRequest implements IJSONModel {

    private final CFSubsUpi cfSubsUpi;

    public SubsUpiIntentPaymentRequest(CFSubsUpi cfSubsUpi) {
        this.cfSubsUpi = cfSubsUpi;
    }

    @Override
    public JSONObject toJSON() {
        return new JSONObject(Map.of("upi", new JSONObject(Map.of(
                "channel", cfSubsUpi.getMode().name().toLowerCase(Locale.ROOT),
                "upi_id", cfSubsUpi.getUpiID()))));
    }

    /**
     * A request is only sent, never read.
     */
    @Override
    public void fromJSONObject(JSONObject data) {
    }
}
