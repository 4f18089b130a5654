package com.cashfree.pg.core.api.utils;

/**
 * A subscription payment the merchant's server should now verify.
 */
public final class CFSubscriptionResponse {

    private final String subscriptionId;

    public CFSubscriptionResponse(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }
}
