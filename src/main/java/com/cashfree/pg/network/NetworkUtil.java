/*
 * Answers whether the device has a connected active network by asking the platform's
 * ConnectivityManager, and both public methods give the same answer.
 */
package com.cashfree.pg.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * Connected when the active network is; a null context is not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        // A missing connectivity service and a missing active network both count as offline rather
        // than failing.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager == null ? null : manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Delegates to isNetworkConnected, so the two names cannot disagree.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }
}
