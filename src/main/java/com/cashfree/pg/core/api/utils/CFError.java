/*
 * Pairs each error code with a fixed message. getException turns a constant into a new
 * CFInvalidArgumentException; for example, ORDER_ID_MISSING yields "ORDER_ID_MISSING: The order id
 * is missing.".
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

/**
 * The input errors the SDK reports. The constant's name is its code.
 */
public enum CFError {
    INVALID_PAYMENT_OBJECT("The payment object is not valid for this payment."),
    ORDER_ID_MISSING("The order id is missing."),
    PAYMENT_SESSION_ID_MISSING("The payment session id is missing."),
    UPI_MODE_MISSING("The UPI mode is missing."),
    UPI_ID_MISSING("The UPI id is missing."),
    CARD_NUMBER_MISSING("The card number is missing."),
    CARD_HOLDER_NAME_MISSING("The card holder name is missing."),
    CARD_EXPIRY_MONTH_MISSING("The card expiry month is missing."),
    CARD_EXPIRY_YEAR_MISSING("The card expiry year is missing."),
    CARD_CVV_MISSING("The card CVV is missing.");

    private final String message;

    CFError(String message) {
        this.message = message;
    }

    /**
     * A new exception whose message is "CODE: message".
     */
    public CFInvalidArgumentException getException() {
        // A new exception is built on every call, so each one's stack trace starts at the caller
        // that asked for it, not at a shared instance.
        return new CFInvalidArgumentException(name() + ": " + message);
    }
}
