package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.utils.CFNetworkUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One checkout config request: GET {base URL of the session's environment}/subscriptions/checkout/config
 * with the headers INetworkDetails gives. It runs on the given executor and answers on that thread:
 * the body of a 2xx reply, else the error JSON of the reply, or a failure of its own when there is no
 * network or no reply.
 */
public final class CheckoutConfigRequestHandler {

    private static final String ENDPOINT = "/subscriptions/checkout/config";

    private final CFPayment cfPayment;
    private final ExecutorService executorService;
    private volatile boolean cancelled;

    private CheckoutConfigRequestHandler(CFPayment cfPayment, ExecutorService executorService) {
        this.cfPayment = cfPayment;
        this.executorService = executorService;
    }

    public static CheckoutConfigRequestHandler GET(CFPayment cfPayment, ExecutorService executorService) {
        return new CheckoutConfigRequestHandler(cfPayment, executorService);
    }

    public void execute(INetworkDetails networkDetails, IConfigNetworkResponseListener listener) {
        executorService.execute(() -> {
            JSONObject error;
            if (!networkDetails.isNetworkConnected()) {
                error = CFUtil.getFailedResponse("No internet connection");
            } else {
                try {
                    CFNetworkUtil.Reply reply = CFNetworkUtil.send("GET",
                            CFNetworkUtil.getBaseUrl(cfPayment.getCfSession().getCFEnvironment()) + ENDPOINT,
                            networkDetails.getDefaultHeaders(), null);
                    if (reply.isSuccessful()) {
                        if (!cancelled) {
                            listener.onSuccess(reply.body);
                        }
                        return;
                    }
                    error = new JSONObject(reply.body);
                } catch (IOException | JSONException e) {
                    error = CFUtil.getFailedResponse(e.getMessage());
                }
            }
            if (!cancelled) {
                listener.onFailure(CFUtil.getResponseFromError(error));
            }
        });
    }

    /**
     * Drops a pending answer: the listener is not called after this, unless its call had already begun.
     */
    public void cancel() {
        cancelled = true;
    }
}
