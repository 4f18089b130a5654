package com.cashfree.pg.core.hidden.utils;

public final class Constants {

    private Constants() {
    }

    /**
     * The channel a card payment is sent through.
     */
    public enum Channel {
        link
    }

    /**
     * What CFSubsCoreModalActivity is opened for, from its "mode" extra.
     */
    public enum ModalMode {
        PAYMENT_VERIFICATION,
        UNKNOWN
    }
}
