package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

/**
 * The checkout config request's answer: the reply's body, or the error.
 */
public interface IConfigNetworkResponseListener {

    void onFailure(CFErrorResponse errorResponse);

    void onSuccess(String responseBody);
}
