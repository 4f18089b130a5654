/*
 * Holds the quick UPI apps of a checkout config. GET builds an empty QuickUPIApps and lets its
 * fromJSONObject read the whole config object passed in. The result is kept in a final field that
 * the getter returns as is.
 */
package com.cashfree.pg.core.hidden.network.response.models;

import com.cashfree.pg.core.hidden.network.response.models.config.QuickUPIApps;

import org.json.JSONObject;

/**
 * The checkout config the gateway sends: the quick UPI apps listed under "quickUPIApps".
 */
public final class CheckoutConfigResponse {

    private final QuickUPIApps quickUPIApps;

    private CheckoutConfigResponse(QuickUPIApps quickUPIApps) {
        this.quickUPIApps = quickUPIApps;
    }

    public static CheckoutConfigResponse GET(JSONObject config) {
        QuickUPIApps quickUPIApps = new QuickUPIApps();
        quickUPIApps.fromJSONObject(config);
        return new CheckoutConfigResponse(quickUPIApps);
    }

    public QuickUPIApps getQuickUPIApps() {
        return quickUPIApps;
    }
}
