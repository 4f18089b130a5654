/*
 * Drives a subscription card payment. GET takes the session and card from the payment object, and
 * initiatePayment keeps the listener and hands the request to NetworkService. NetworkService's
 * thread then calls onError or onResponse here. A failure skips the listener and goes to the
 * merchant's subscription callback; a success stores the authentication URL and asks the listener
 * for web verification.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.subscription.card.CFSubsCard;
import com.cashfree.pg.core.api.subscription.card.CFSubsCardPayment;
import com.cashfree.pg.core.api.utils.CFSubscriptionCallbackUtil;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.InitiateSubsPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsCardPaymentRequest;

import org.json.JSONObject;

/**
 * Runs a subscription card payment: sends the card, keeps the authentication page's URL the
 * gateway returns ({"data": {"uri"}}) and asks for web verification in every environment.
 */
public final class CFSubsCardPaymentHandler extends BasePaymentHandler {
    private final CFSession cfSession;
    private final CFSubsCard cfSubsCard;
    private final NetworkService networkService;

    private CFSubsCardPaymentHandler(CFSession cfSession, CFSubsCard cfSubsCard, NetworkService networkService) {
        super("card");
        this.cfSession = cfSession;
        this.cfSubsCard = cfSubsCard;
        this.networkService = networkService;
    }

    public static CFSubsCardPaymentHandler GET(CFSubsCardPayment cfSubsCardPayment, NetworkService networkService) {
        return new CFSubsCardPaymentHandler(cfSubsCardPayment.getCfSession(), cfSubsCardPayment.getCfCard(),
                networkService);
    }

    @Override
    public void initiatePayment(InitiatePaymentListener initiatePaymentListener) {
        // Must be set before sending, since onResponse uses it once the reply arrives.
        this.initiatePaymentListener = initiatePaymentListener;
        networkService.makeSubsCardPaymentRequest(
                new InitiateSubsPaymentRequest<>(cfSession, new SubsCardPaymentRequest(cfSubsCard), platform), this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(JSONObject responseError) {
        // Reported to the merchant's callback, not to initiatePaymentListener, so the listener
        // gets no call on failure.
        CFSubscriptionCallbackUtil.sendOnFailure(CFUtil.getResponseFromError(responseError));
    }

    @Override
    public void onResponse(JSONObject response) {
        // Stored before the listener is told, because onSubsWebVerification reads the URL from
        // CFPersistence; a missing uri is stored as an empty string.
        CFPersistence.getInstance().storeURL(response.optJSONObject("data").optString("uri"));
        sendOnSubsWebVerification();
    }
}
