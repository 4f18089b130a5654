/*
 * Delivers subscription outcomes to the merchant. Each send method posts a task to the main
 * looper, and that task fetches the registered callback from the gateway service.
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.CFSubscriptionCallback;

/**
 * Hands results to the merchant's callback on the UI thread. With no callback set they are dropped.
 */
public final class CFSubscriptionCallbackUtil {

    private CFSubscriptionCallbackUtil() {
    }

    public static void sendOnVerify(CFSubscriptionResponse response) {
        ThreadUtil.runOnUIThread(() -> {
            // The callback is read inside the task, not at the send call, so a callback set or
            // removed before the task runs decides who gets the result.
            CFSubscriptionCallback callback = CFCorePaymentGatewayService.getInstance().getSubscriptionCallback();
            if (callback != null) callback.onSubscriptionVerify(response);
        });
    }

    public static void sendOnFailure(CFErrorResponse errorResponse) {
        ThreadUtil.runOnUIThread(() -> {
            CFSubscriptionCallback callback = CFCorePaymentGatewayService.getInstance().getSubscriptionCallback();
            if (callback != null) callback.onSubscriptionFailure(errorResponse);
        });
    }
}
