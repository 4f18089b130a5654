package com.cashfree.pg.core.api.utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error JSON in and out. An error is {"status", "message", "code", "type"}, as the gateway sends it.
 */
public final class CFUtil {

    private CFUtil() {
    }

    /**
     * Missing keys read as "FAILED" for the status and "" for the rest.
     */
    public static CFErrorResponse getResponseFromError(JSONObject error) {
        return new CFErrorResponse(
                error.optString("status", "FAILED"),
                error.optString("message"),
                error.optString("code"),
                error.optString("type"));
    }

    public static Map<String, String> getMapFromCFErrorResponse(CFErrorResponse errorResponse) {
        Map<String, String> map = new HashMap<>();
        map.put("status", errorResponse.getStatus());
        map.put("message", errorResponse.getMessage());
        map.put("code", errorResponse.getCode());
        map.put("type", errorResponse.getType());
        return map;
    }

    public static JSONObject getFailedResponse(String message) {
        return getErrorJSON(message, "request_failed");
    }

    public static JSONObject getCancelledResponse() {
        return getErrorJSON("payment has been cancelled", "action_cancelled");
    }

    private static JSONObject getErrorJSON(String message, String code) {
        JSONObject error = new JSONObject();
        try {
            error.put("status", "FAILED");
            error.put("message", message);
            error.put("code", code);
            error.put("type", "request_failed");
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number
        }
        return error;
    }
}
