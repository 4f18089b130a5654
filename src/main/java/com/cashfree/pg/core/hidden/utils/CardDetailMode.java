package com.cashfree.pg.core.hidden.utils;

/**
 * What a card detail lookup asks the gateway about. BIN: the card's first eight digits.
 */
public enum CardDetailMode {
    BIN
}
