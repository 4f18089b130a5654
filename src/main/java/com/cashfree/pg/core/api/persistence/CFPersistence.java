package com.cashfree.pg.core.api.persistence;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.TxnState;

/**
 * What the SDK's screens need of the payment in progress, kept in memory for the process. The
 * subscription id is kept as the order id.
 */
public final class CFPersistence {

    private static final CFPersistence INSTANCE = new CFPersistence();

    private String orderId;
    private CFSession.Environment environment;
    private String paymentSessionID;
    private CFTheme theme;
    private String cfSDKFlow;
    private String url;
    private boolean paymentInitiated;
    private TxnState status;

    private CFPersistence() {
    }

    public static CFPersistence getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the session's order (subscription) id, environment and payment session id.
     */
    public void setSession(CFSession cfSession) {
        orderId = cfSession.getOrderId();
        environment = cfSession.getCFEnvironment();
        paymentSessionID = cfSession.getPaymentSessionID();
    }

    public String getOrderId() {
        return orderId;
    }

    public CFSession.Environment getEnvironment() {
        return environment;
    }

    public String getPaymentSessionID() {
        return paymentSessionID;
    }

    public CFTheme getTheme() {
        return theme;
    }

    public void setTheme(CFTheme theme) {
        this.theme = theme;
    }

    public void setCfSDKFlow(String cfSDKFlow) {
        this.cfSDKFlow = cfSDKFlow;
    }

    /**
     * The URL the gateway returned for the payment; the web verification screen loads it.
     */
    public String getURL() {
        return url;
    }

    public void storeURL(String url) {
        this.url = url;
    }

    public boolean isPaymentInitiated() {
        return paymentInitiated;
    }

    public void setPaymentInitiated(boolean paymentInitiated) {
        this.paymentInitiated = paymentInitiated;
    }

    public void setStatus(TxnState status) {
        this.status = status;
    }
}
