package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

/**
 * The answer to a card detail lookup, on the main thread: the reply's body, or the failure.
 */
public interface ICardDetailNetworkResponseListener {

    void onFailure(CFErrorResponse errorResponse);

    void onSuccess(String responseBody);
}
