/*
 * Describes a subscription payment made by UPI, built the same way as the card payment, with the
 * session converted and checked at build time. CFCorePaymentGatewayService reads the CFSubsUpi
 * mode to choose between the intent and collect handlers. A null CFSubsUpi passes the build and is
 * rejected with INVALID_PAYMENT_OBJECT when the payment is submitted.
 */
package com.cashfree.pg.core.api.subscription.upi;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFSubscriptionSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

/**
 * A subscription payment by UPI, by intent or collect as its CFSubsUpi's mode says.
 */
public final class CFSubsUpiPayment extends CFPayment {

    private final CFSubsUpi cfSubsUpi;

    private CFSubsUpiPayment(CFSession cfSession, CFSubsUpi cfSubsUpi) {
        super(cfSession);
        this.cfSubsUpi = cfSubsUpi;
    }

    public CFSubsUpi getCfSubsUpi() {
        return cfSubsUpi;
    }

    /**
     * The payment method the request comes from.
     */
    public String getSource() {
        // Fixed to "upi" for every instance, whatever the mode.
        return "upi";
    }

    public static final class CFSubsUpiPaymentBuilder {
        private CFSubsUpi cfSubsUpi;
        private CFSubscriptionSession subscriptionSession;

        public CFSubsUpiPaymentBuilder setCfSubsUpi(CFSubsUpi cfSubsUpi) {
            this.cfSubsUpi = cfSubsUpi;
            return this;
        }

        public CFSubsUpiPaymentBuilder setSubscriptionSession(CFSubscriptionSession subscriptionSession) {
            this.subscriptionSession = subscriptionSession;
            return this;
        }

        public CFSubsUpiPayment build() throws CFInvalidArgumentException {
            // cfSubsUpi is not checked here; a null value only fails when the payment is
            // submitted.
            return new CFSubsUpiPayment(toCFSession(subscriptionSession), cfSubsUpi);
        }
    }
}
