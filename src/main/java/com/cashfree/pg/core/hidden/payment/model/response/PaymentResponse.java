package com.cashfree.pg.core.hidden.payment.model.response;

import com.cashfree.pg.base.IJSONModel;

import org.json.JSONObject;

/**
 * A successful pay reply, {"subscription_id", "data": {...}}; data fills the given model.
 */
public final class PaymentResponse<T extends IJSONModel> {

    private final T data;

    public PaymentResponse(JSONObject response, T data) {
        data.fromJSONObject(response.optJSONObject("data"));
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
