/*
 * Holds the session a payment runs under, and is built only through CFSessionBuilder. Its build
 * rejects an empty order id or payment session id with a CFInvalidArgumentException from CFError.
 * The environment is not checked and may be null.
 */
package com.cashfree.pg.core.api;

import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

import util.StringUtil;

/**
 * The payment session the gateway is called with. For a subscription the order id is the
 * subscription id.
 */
public final class CFSession {

    /**
     * A separate enum from CFSubscriptionSession.Environment; CFPayment.toCFSession maps one onto
     * the other.
     */
    public enum Environment {
        SANDBOX, PRODUCTION
    }

    private final Environment environment;
    private final String paymentSessionID;
    private final String orderId;

    private CFSession(Environment environment, String paymentSessionID, String orderId) {
        this.environment = environment;
        this.paymentSessionID = paymentSessionID;
        this.orderId = orderId;
    }

    public Environment getCFEnvironment() {
        return environment;
    }

    public String getPaymentSessionID() {
        return paymentSessionID;
    }

    public String getOrderId() {
        return orderId;
    }

    public static final class CFSessionBuilder {
        private Environment environment;
        private String paymentSessionID;
        private String orderId;

        public CFSessionBuilder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public CFSessionBuilder setPaymentSessionID(String paymentSessionID) {
            this.paymentSessionID = paymentSessionID;
            return this;
        }

        public CFSessionBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        /**
         * The order id is checked before the payment session id.
         */
        public CFSession build() throws CFInvalidArgumentException {
            // When both ids are missing, the exception names only the order id, with the message
            // "ORDER_ID_MISSING: The order id is missing.".
            if (StringUtil.isEmpty(orderId)) {
                throw CFError.ORDER_ID_MISSING.getException();
            }
            if (StringUtil.isEmpty(paymentSessionID)) {
                throw CFError.PAYMENT_SESSION_ID_MISSING.getException();
            }
            // The environment is passed on as set, so a builder that never called setEnvironment
            // yields a null environment.
            return new CFSession(environment, paymentSessionID, orderId);
        }
    }
}
