package com.cashfree.pg.core.hidden.utils;

/**
 * The card networks the card number field knows; UNKNOWN for any other number.
 */
public enum CardType {
    VISA, MASTERCARD, RUPAY, DISCOVER, AMEX, DINERSCLUB, JCB, UNKNOWN
}
