package com.cashfree.pg.core.api.exception;

/**
 * A required value is missing or wrong. Instances come from CFError.getException().
 */
public class CFInvalidArgumentException extends CFException {

    public CFInvalidArgumentException(String message) {
        super(message);
    }
}
