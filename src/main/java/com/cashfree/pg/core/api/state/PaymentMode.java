package com.cashfree.pg.core.api.state;

/**
 * How a payment is being made, for the screens that wait on it.
 */
public enum PaymentMode {
    UPI_COLLECT
}
