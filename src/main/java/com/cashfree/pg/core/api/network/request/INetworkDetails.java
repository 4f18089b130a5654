package com.cashfree.pg.core.api.network.request;

import java.util.Map;

/**
 * What a request asks of its caller when it is about to go out: the headers to send and whether
 * the device is online.
 */
public interface INetworkDetails {

    Map<String, String> getDefaultHeaders();

    boolean isNetworkConnected();
}
