/*
 * Describes a subscription payment made by card. Its builder converts the CFSubscriptionSession
 * through CFPayment.toCFSession, so an empty subscription id or session id fails at build time.
 * CFCorePaymentGatewayService sends payments of this type to CFSubsCardPaymentHandler.
 */
package com.cashfree.pg.core.api.subscription.card;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFSubscriptionSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

/**
 * A subscription payment by card.
 */
public final class CFSubsCardPayment extends CFPayment {

    private final CFSubsCard cfCard;

    private CFSubsCardPayment(CFSession cfSession, CFSubsCard cfCard) {
        super(cfSession);
        this.cfCard = cfCard;
    }

    public CFSubsCard getCfCard() {
        return cfCard;
    }

    public static final class CFSubsCardPaymentBuilder {
        private CFSubsCard cfCard;
        private CFSubscriptionSession subscriptionSession;

        public CFSubsCardPaymentBuilder setSubsCard(CFSubsCard cfCard) {
            this.cfCard = cfCard;
            return this;
        }

        public CFSubsCardPaymentBuilder setSubscriptionSession(CFSubscriptionSession subscriptionSession) {
            this.subscriptionSession = subscriptionSession;
            return this;
        }

        public CFSubsCardPayment build() throws CFInvalidArgumentException {
            // The card is not checked and may be null. A subscription session left unset makes
            // toCFSession dereference null and throw NullPointerException instead of
            // CFInvalidArgumentException.
            return new CFSubsCardPayment(toCFSession(subscriptionSession), cfCard);
        }
    }
}
