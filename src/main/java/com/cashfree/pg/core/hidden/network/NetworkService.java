/*
 * Sends subscription pay requests to the gateway. Both public methods share pay, which runs the
 * POST on the executor and reports to the handler on that executor's thread. The reply is always
 * parsed as JSON before its status code is looked at.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.payment.handler.BasePaymentHandler;
import com.cashfree.pg.core.hidden.payment.model.request.InitiateSubsPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsCardPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsUpiIntentPaymentRequest;
import com.cashfree.pg.core.hidden.utils.CFNetworkUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends payment requests to the gateway on its executor and reports to the handler there.
 */
public final class NetworkService {

    private static final String PAY_ENDPOINT = "/subscriptions/pay";

    private final ExecutorService executor;

    public NetworkService(ExecutorService executor) {
        this.executor = executor;
    }

    public void makeSubsUpiIntentPaymentRequest(
            InitiateSubsPaymentRequest<SubsUpiIntentPaymentRequest> request, BasePaymentHandler handler) {
        pay(request, handler);
    }

    public void makeSubsCardPaymentRequest(
            InitiateSubsPaymentRequest<SubsCardPaymentRequest> request, BasePaymentHandler handler) {
        pay(request, handler);
    }

    /**
     * POSTs any pay request with the session headers: onStart, then onResponse for a 2xx reply,
     * onError with the reply's JSON otherwise, or with a failed response when no JSON came back.
     */
    private void pay(InitiateSubsPaymentRequest<?> request, BasePaymentHandler handler) {
        // Read on the caller's thread, before the job is queued.
        CFSession cfSession = request.getCfSession();
        executor.execute(() -> {
            // Called before the request is sent, on the executor thread.
            handler.onStart();
            JSONObject reply;
            boolean successful;
            try {
                CFNetworkUtil.Reply response = CFNetworkUtil.send("POST",
                        CFNetworkUtil.getBaseUrl(cfSession.getCFEnvironment()) + PAY_ENDPOINT,
                        CFNetworkUtil.getHeaders(cfSession), request.toJSON().toString());
                // A 2xx reply whose body is not a JSON object throws here and so reaches onError,
                // not onResponse; an error reply with an empty body does the same.
                reply = new JSONObject(response.body);
                successful = response.isSuccessful();
            } catch (IOException | JSONException e) {
                // The exception's message becomes the message of a request_failed error.
                reply = CFUtil.getFailedResponse(e.getMessage());
                successful = false;
            }
            if (successful) {
                handler.onResponse(reply);
            } else {
                handler.onError(reply);
            }
        });
    }
}
