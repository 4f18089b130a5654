package com.cashfree.pg.core.api.subscription;

import android.webkit.JavascriptInterface;

import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;
import com.cashfree.pg.core.api.utils.ThreadUtil;

import logging.CFLogger;

import org.json.JSONObject;

/**
 * The payment page's JavaScript bridge. The page calls it with JSON, {"subscription_id"}; each call
 * reaches the callback on the main looper, until removeCallback. JSON that does not parse is logged
 * and dropped.
 */
public class CFSubscriptionElementPaymentJSInterfaceImpl {

    private static final String TAG = "CFSubscriptionJSInterface";

    private CFSubscriptionInterface callback;

    public CFSubscriptionElementPaymentJSInterfaceImpl(CFSubscriptionInterface callback) {
        this.callback = callback;
    }

    /**
     * The payment's final response.
     */
    @JavascriptInterface
    public void subscriptionResponse(String data) {
        CFSubscriptionResponse response = parse(data);
        if (response != null) ThreadUtil.runOnUIThread(() -> {
            if (callback != null) callback.onResponseReceived(response);
        });
    }

    /**
     * A status on the way to the final response.
     */
    @JavascriptInterface
    public void subscriptionStatus(String data) {
        CFSubscriptionResponse response = parse(data);
        if (response != null) ThreadUtil.runOnUIThread(() -> {
            if (callback != null) callback.onSubscriptionStatus(response);
        });
    }

    public void removeCallback() {
        callback = null;
    }

    private static CFSubscriptionResponse parse(String data) {
        try {
            return new CFSubscriptionResponse(new JSONObject(data).getString("subscription_id"));
        } catch (Exception e) {
            CFLogger.getInstance().logError(TAG, e.getMessage());
            return null;
        }
    }

    public interface CFSubscriptionInterface {
        void onResponseReceived(CFSubscriptionResponse result);

        void onSubscriptionStatus(CFSubscriptionResponse result);
    }
}
