package com.cashfree.pg.core.api.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {

    private ThreadUtil() {
    }

    /**
     * Posts the task to the main looper, even when called on the main thread.
     */
    public static void runOnUIThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
