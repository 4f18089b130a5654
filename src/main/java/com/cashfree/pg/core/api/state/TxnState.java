package com.cashfree.pg.core.api.state;

/**
 * The outcome of a payment as the SDK last saw it.
 */
public enum TxnState {
    SUCCESS
}
