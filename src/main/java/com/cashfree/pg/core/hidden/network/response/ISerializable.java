package com.cashfree.pg.core.hidden.network.response;

import java.util.Map;

/**
 * A response model that can be flattened into string pairs.
 */
public interface ISerializable {

    Map<String, String> toMap();
}
