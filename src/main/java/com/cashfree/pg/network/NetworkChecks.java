package com.cashfree.pg.network;

/**
 * Tells whether the device is online when a request is about to go out.
 */
public interface NetworkChecks {

    boolean isNetworkConnected();
}
