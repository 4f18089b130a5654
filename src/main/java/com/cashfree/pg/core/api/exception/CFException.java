package com.cashfree.pg.core.api.exception;

/**
 * Thrown when the SDK is called with input it can't use.
 */
public class CFException extends Exception {

    public CFException(String message) {
        super(message);
    }
}
