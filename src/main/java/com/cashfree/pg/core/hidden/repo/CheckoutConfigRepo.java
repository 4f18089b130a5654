/*
 * Fetches checkout configuration for a payment. Each call to getCheckoutConfigData creates a
 * request handler, supplies the headers and connectivity check it needs, and turns the raw
 * response body into a CheckoutConfigResponse for the caller's listener. The most recent handler
 * is kept in a field so cancel() can stop it. Callbacks clear that field only while it still
 * points at their own request, so a finished older request never removes a newer one. Parse
 * failures go through the same onFailure path as network failures.
 */
package com.cashfree.pg.core.hidden.repo;

import logging.CFLogger;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.network.CheckoutConfigRequestHandler;
import com.cashfree.pg.core.hidden.network.ICheckoutConfigResponseListener;
import com.cashfree.pg.core.hidden.network.IConfigNetworkResponseListener;
import com.cashfree.pg.core.hidden.network.response.models.CheckoutConfigResponse;
import com.cashfree.pg.core.hidden.utils.CFNetworkUtil;
import com.cashfree.pg.network.NetworkChecks;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutConfigRepo {

    private static final String TAG = "CheckoutConfigRepo";

    /**
     * Passed to each request handler; this class does not run tasks on it directly.
     */
    private final ExecutorService executorService;

    /**
     * Holds the most recently started request, or null once that request has reported back.
     */
    private CheckoutConfigRequestHandler checkoutConfigRequestHandler;

    private final NetworkChecks networkChecks;


    public CheckoutConfigRepo(ExecutorService executorService, NetworkChecks networkChecks) {
        this.executorService = executorService;
        this.networkChecks = networkChecks;
    }

    public void cancel() {
        // Nothing happens when no request has started or the last one has finished, since both
        // callbacks clear the field while it still holds their request.
        if (checkoutConfigRequestHandler != null) {
            checkoutConfigRequestHandler.cancel();
        }
    }

    public void getCheckoutConfigData(CFPayment cfPayment, ICheckoutConfigResponseListener checkoutConfigResponseListener) {
        // The handler is stored in both the field and a local variable. The callbacks compare the
        // field against the local to tell whether it still holds this request.
        CheckoutConfigRequestHandler requestHandler =
                checkoutConfigRequestHandler = CheckoutConfigRequestHandler.GET(cfPayment, executorService);

        INetworkDetails networkDetails =
                new INetworkDetails() {
                    @Override
                    public Map<String, String> getDefaultHeaders() {
                        CFSession cfSession = cfPayment.getCfSession();
                        Map<String, String> headers = CFNetworkUtil.getHeaders(cfSession);
                        // Adds the payment session ID under x-chxs-id on top of the common session
                        // headers; both are read from the session each time the handler asks for
                        // headers.
                        headers.put("x-chxs-id", cfSession.getPaymentSessionID());
                        return headers;
                    }

                    @Override
                    public boolean isNetworkConnected() {
                        return networkChecks.isNetworkConnected();
                    }
                };

        IConfigNetworkResponseListener responseListener = new IConfigNetworkResponseListener() {
            @Override
            public void onFailure(CFErrorResponse errorResponse) {
                // A null listener is allowed; the outcome is then dropped, but the field is still
                // cleared.
                if(checkoutConfigResponseListener!=null){
                    checkoutConfigResponseListener.onFailure(errorResponse);
                }
                if (checkoutConfigRequestHandler == requestHandler) checkoutConfigRequestHandler = null;
            }

            @Override
            public void onSuccess(String responseBody) {
                try {
                    CheckoutConfigResponse checkoutConfigResponse = CheckoutConfigResponse.GET(new JSONObject(responseBody));
                    if(checkoutConfigResponseListener!=null){
                        checkoutConfigResponseListener.onSuccess(checkoutConfigResponse);
                    }
                }catch (JSONException e) {
                    // An unparsable body is logged and reported as a failure.
                    CFLogger.getInstance().logError(TAG, e.getMessage());
                    // Because onFailure also clears the field, the check just below has nothing
                    // left to do on this path.
                    onFailure(CFUtil.getResponseFromError(CFUtil.getFailedResponse(e.getMessage())));
                }
                // Cleared after delivery so a later cancel() does not act on a finished request;
                // a newer request's handler stays.
                if (checkoutConfigRequestHandler == requestHandler) checkoutConfigRequestHandler = null;
            }
        };
        // Starting a new request replaces the field without cancelling an earlier one that is
        // still running, so cancel() reaches only the newest request.
        checkoutConfigRequestHandler.execute(networkDetails, responseListener);
    }
}
