package com.cashfree.pg.core.api;

import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;

/**
 * The merchant's callback for subscription payments, set on CFCorePaymentGatewayService. Both
 * methods are called on the UI thread.
 */
public interface CFSubscriptionCallback {

    void onSubscriptionVerify(CFSubscriptionResponse response);

    void onSubscriptionFailure(CFErrorResponse errorResponse);
}
