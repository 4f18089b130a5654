package com.cashfree.pg.core.api.ui;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

/**
 * What CFWebView reports while it loads a payment page. Only the load events are required.
 */
public interface WebViewCallback {

    default void dismissCashFreeLoader(int progress) {
    }

    void onLoad();

    void onLoadFinished();

    default void onFailure(CFErrorResponse errorResponse, String message) {
    }

    default void checkAndLoadUpiApp(String url) {
    }

    default void onVerify(String orderID) {
    }
}
