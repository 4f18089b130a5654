package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.network.response.models.CheckoutConfigResponse;

/**
 * The checkout config as CheckoutConfigRepo hands it on: parsed, or the error.
 */
public interface ICheckoutConfigResponseListener {

    void onFailure(CFErrorResponse errorResponse);

    void onSuccess(CheckoutConfigResponse checkoutConfigResponse);
}
