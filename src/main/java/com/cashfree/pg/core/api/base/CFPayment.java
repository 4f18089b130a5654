package com.cashfree.pg.core.api.base;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFSubscriptionSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

/**
 * A payment handed to the SDK: its session, and the theme and SDK flow the merchant set on it.
 */
public abstract class CFPayment {

    private final CFSession cfSession;
    private CFTheme theme;
    private String cfSDKFlow;

    protected CFPayment(CFSession cfSession) {
        this.cfSession = cfSession;
    }

    /**
     * The subscription id becomes the order id and the subscription session id the payment
     * session id; any environment other than PRODUCTION is SANDBOX.
     */
    protected static CFSession toCFSession(CFSubscriptionSession session) throws CFInvalidArgumentException {
        return new CFSession.CFSessionBuilder()
                .setOrderId(session.getSubscriptionId())
                .setPaymentSessionID(session.getSubscriptionSessionID())
                .setEnvironment(session.getEnvironment() == CFSubscriptionSession.Environment.PRODUCTION
                        ? CFSession.Environment.PRODUCTION
                        : CFSession.Environment.SANDBOX)
                .build();
    }

    public CFSession getCfSession() {
        return cfSession;
    }

    public CFTheme getTheme() {
        return theme;
    }

    public void setTheme(CFTheme theme) {
        this.theme = theme;
    }

    public String getCfSDKFlow() {
        return cfSDKFlow;
    }

    public void setCfSDKFlow(String cfSDKFlow) {
        this.cfSDKFlow = cfSDKFlow;
    }
}
