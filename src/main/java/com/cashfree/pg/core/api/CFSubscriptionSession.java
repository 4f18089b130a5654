/*
 * Holds what the merchant supplies for a subscription. Unlike CFSession, its build checks nothing,
 * so any of its three fields may be null. The check happens when CFPayment.toCFSession turns it
 * into a CFSession, where an empty subscription id or session id throws.
 */
package com.cashfree.pg.core.api;

/**
 * The merchant's subscription session: the subscription id and the session id its server got
 * for it.
 */
public final class CFSubscriptionSession {

    /**
     * Only PRODUCTION maps to the production environment of CFSession; SANDBOX and null both
     * become SANDBOX there.
     */
    public enum Environment {
        SANDBOX, PRODUCTION
    }

    private final String subscriptionSessionID;
    private final String subscriptionId;
    private final Environment environment;

    private CFSubscriptionSession(String subscriptionSessionID, String subscriptionId, Environment environment) {
        this.subscriptionSessionID = subscriptionSessionID;
        this.subscriptionId = subscriptionId;
        this.environment = environment;
    }

    public String getSubscriptionSessionID() {
        return subscriptionSessionID;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public static final class CFSubscriptionSessionBuilder {
        private String subscriptionSessionID;
        private String subscriptionId;
        private Environment environment;

        public CFSubscriptionSessionBuilder setSubscriptionSessionID(String subscriptionSessionID) {
            this.subscriptionSessionID = subscriptionSessionID;
            return this;
        }

        public CFSubscriptionSessionBuilder setSubscriptionId(String subscriptionId) {
            this.subscriptionId = subscriptionId;
            return this;
        }

        public CFSubscriptionSessionBuilder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        /**
         * No validation here: a builder with no setters called gives an all-null session, which
         * fails later with ORDER_ID_MISSING when a payment builder converts it.
         */
        public CFSubscriptionSession build() {
            return new CFSubscriptionSession(subscriptionSessionID, subscriptionId, environment);
        }
    }
}
