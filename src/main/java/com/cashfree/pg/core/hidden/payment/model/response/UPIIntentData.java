package com.cashfree.pg.core.hidden.payment.model.response;

import com.cashfree.pg.base.IJSONModel;

import java.util.Map;

import org.json.JSONObject;

/**
 * The data of a UPI intent pay reply, {"uri"}: the UPI mandate URI in production, the
 * authentication page's URL elsewhere.
 */
public final class UPIIntentData implements IJSONModel {

    private String uri;

    public String getUri() {
        return uri;
    }

    @Override
    public JSONObject toJSON() {
        return new JSONObject(Map.of("uri", uri));
    }

    @Override
    public void fromJSONObject(JSONObject data) {
        uri = data.optString("uri");
    }
}
