package com.cashfree.pg.base;

import org.json.JSONObject;

/**
 * A model read from and written to JSON.
 */
public interface IJSONModel {

    JSONObject toJSON();

    void fromJSONObject(JSONObject data);
}
