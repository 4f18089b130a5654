/*
 * Checks, off the main thread, whether a subscription payment has settled. getSubsReconData queues
 * one job on the executor; that job checks the network and calls poll, which GETs the status
 * endpoint with the session headers up to three times. The outcome is then posted to the main
 * looper to pick a listener method. Any I/O or parse failure reads as an empty status, so only
 * ACTIVE or FAILED ends polling early.
 */
package com.cashfree.pg.core.hidden.dao;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.utils.CFNetworkUtil;
import com.cashfree.pg.network.NetworkChecks;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls the gateway for a subscription's status, {"subscription_id", "status"}, after a payment.
 */
public final class SubsPaymentVerificationDAO {

    private static final String STATUS_ENDPOINT = "/subscriptions/status";
    private static final int MAX_ATTEMPTS = 3;
    /**
     * Wait before each retry; three attempts give at most two pauses, 3000 ms, on top of request
     * time.
     */
    private static final long PAUSE_MS = 1500;

    private final ExecutorService executor;
    private final NetworkChecks networkChecks;

    public SubsPaymentVerificationDAO(ExecutorService executor, NetworkChecks networkChecks) {
        this.executor = executor;
        this.networkChecks = networkChecks;
    }

    /**
     * ACTIVE gives onComplete and FAILED onFail as soon as seen; anything else is asked again, up
     * to MAX_ATTEMPTS times, then gives onPending. Without a network it gives onPending at once.
     * The listener is called on the main looper.
     */
    public void getSubsReconData(CFSession cfSession, PollingListener listener) {
        executor.execute(() -> {
            // An empty status, from no network or from poll, falls through to onPending.
            String status = networkChecks.isNetworkConnected() ? poll(cfSession) : "";
            ThreadUtil.runOnUIThread(() -> {
                if ("ACTIVE".equals(status)) {
                    listener.onComplete();
                } else if ("FAILED".equals(status)) {
                    listener.onFail();
                } else {
                    listener.onPending();
                }
            });
        });
    }

    private String poll(CFSession cfSession) {
        String status = "";
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            // No pause before the first attempt.
            if (attempt > 0) {
                try {
                    Thread.sleep(PAUSE_MS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the executor and stops with the last status
                    // read, which can only be non-final here.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            try {
                CFNetworkUtil.Reply reply = CFNetworkUtil.send("GET",
                        CFNetworkUtil.getBaseUrl(cfSession.getCFEnvironment()) + STATUS_ENDPOINT,
                        CFNetworkUtil.getHeaders(cfSession), null);
                // A body without a status key, such as an error reply, reads as an empty string
                // and counts as not yet final.
                status = new JSONObject(reply.body).optString("status");
            } catch (IOException | JSONException e) {
                status = "";
            }
            if (status.equals("ACTIVE") || status.equals("FAILED")) {
                break;
            }
        }
        return status;
    }

    public interface PollingListener {
        void onComplete();

        void onPending();

        void onFail();
    }
}
