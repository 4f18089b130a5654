/*
 * Runs a subscription UPI intent payment. initiatePayment sends the request through NetworkService
 * with this handler as the callback, and the network layer then reports back through onStart,
 * onError or onResponse, each of which records an analytics event. On success the returned intent
 * URI is stored. Only in the production environment is that URI handed, with the UPI ID, to
 * sendOnSubsUpiIntent on the UI thread; other environments go to web verification instead. Errors
 * become a CFErrorResponse that is delivered through CFSubscriptionCallbackUtil.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.subscription.upi.CFSubsUpi;
import com.cashfree.pg.core.api.subscription.upi.CFSubsUpiPayment;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFSubscriptionCallbackUtil;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.InitiateSubsPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsUpiIntentPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse;
import com.cashfree.pg.core.hidden.payment.model.response.UPIIntentData;

import org.json.JSONObject;

public final class CFSubsUpiIntentPaymentHandler extends BasePaymentHandler {
    private final CFSession cfSession;
    private final CFSubsUpi cfSubsUpi;
    private final NetworkService networkService;

    private CFSubsUpiIntentPaymentHandler(
            CFSession cfSession,
            CFSubsUpi cfSubsUpi,
            String source,
            NetworkService networkService) {
        super(source);
        this.cfSession = cfSession;
        this.cfSubsUpi = cfSubsUpi;
        this.networkService = networkService;
    }

    /**
     * Factory that pulls the session, UPI details and source out of the payment object, while the
     * network service is passed in separately.
     */
    public static CFSubsUpiIntentPaymentHandler GET(CFSubsUpiPayment cfSubsUpiPayment, NetworkService networkService) {
        return new CFSubsUpiIntentPaymentHandler(cfSubsUpiPayment.getCfSession(), cfSubsUpiPayment.getCfSubsUpi(), cfSubsUpiPayment.getSource(), networkService);
    }

    private void handleOrderPayFailure(CFErrorResponse cfErrorResponse) {
        CFSubscriptionCallbackUtil.sendOnFailure(cfErrorResponse);
    }

    @Override
    public void initiatePayment(InitiatePaymentListener initiatePaymentListener) {
        // Stored on the inherited field before the request goes out, so it is already set when any
        // callback from that request arrives.
        this.initiatePaymentListener = initiatePaymentListener;

        // Analytics event added
        AnalyticsUtil.addEvent(UserEvents.SUBSCRIPTION_UPI_INTENT_PAYMENT_INITIATED);

        // Subs pay request model
        InitiateSubsPaymentRequest<SubsUpiIntentPaymentRequest> initiateSubsPaymentRequest =
                new InitiateSubsPaymentRequest<>(
                        cfSession,
                        new SubsUpiIntentPaymentRequest(cfSubsUpi),
                        platform
                );
        networkService.makeSubsUpiIntentPaymentRequest(initiateSubsPaymentRequest, this);
    }

    @Override
    public void onStart() {
        // Analytics event added
        AnalyticsUtil.addEvent(UserEvents.SUBSCRIPTION_UPI_INTENT_PAYMENT_API_INITIATED);
    }


    @Override
    public void onError(JSONObject responseError) {
        // The error JSON is converted once, and that same object feeds both the analytics failure
        // event and the failure callback.
        CFErrorResponse cfErrorResponse = CFUtil.getResponseFromError(responseError);
        AnalyticsUtil.addEvent(UserEvents.SUBSCRIPTION_UPI_INTENT_PAYMENT_FAILURE,
                CFUtil.getMapFromCFErrorResponse(cfErrorResponse));
        handleOrderPayFailure(cfErrorResponse);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Analytics data added
        AnalyticsUtil.addEvent(UserEvents.SUBSCRIPTION_UPI_INTENT_PAYMENT_API_SUCCESSFUL);

        // The response body is parsed into UPIIntentData, whose URI is read twice: once to persist
        // it and once for the intent callback.
        PaymentResponse<UPIIntentData> paymentResponse = new PaymentResponse<>(response, new UPIIntentData());

        // The URI is stored before the environment check, so it is kept in every environment, not
        // only in production.
        CFPersistence.getInstance().storeURL(paymentResponse.getData().getUri());
        if (CFSession.Environment.PRODUCTION == cfSession.getCFEnvironment()) {
            // The callback is posted to the UI thread, and the lambda reads the URI again when it
            // runs there.
            ThreadUtil.runOnUIThread(() -> sendOnSubsUpiIntent(cfSubsUpi.getUpiID(), paymentResponse.getData().getUri()));
        } else {
            AnalyticsUtil.addEvent(UserEvents.SUBSCRIPTION_UPI_INTENT_PAYMENT_VERIFY_SENT);
            sendOnSubsWebVerification();
        }
    }
}
