package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.core.api.subscription.upi.CFSubsUpiPayment;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.InitiateSubsPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsUpiIntentPaymentRequest;

import org.json.JSONObject;

/**
 * Runs a subscription UPI collect payment: the verification sheet opens, the collect request goes to
 * the customer's UPI id, and the sheet is told whether it went out.
 */
public final class CFSubsUpiCollectPaymentHandler extends BasePaymentHandler {
    private final CFSubsUpiPayment payment;
    private final NetworkService networkService;

    public CFSubsUpiCollectPaymentHandler(CFSubsUpiPayment payment, NetworkService networkService) {
        super(payment.getSource());
        this.payment = payment;
        this.networkService = networkService;
    }

    @Override
    public void initiatePayment(InitiatePaymentListener initiatePaymentListener) {
        this.initiatePaymentListener = initiatePaymentListener;
        initiatePaymentListener.onSubsUpiCollectInitiated();
        // The UPI request takes its channel from the mode, so it serves collect as well.
        networkService.makeSubsUpiIntentPaymentRequest(new InitiateSubsPaymentRequest<>(
                payment.getCfSession(), new SubsUpiIntentPaymentRequest(payment.getCfSubsUpi()), platform), this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(JSONObject responseError) {
        initiatePaymentListener.onSubsUpiCollectResponse(responseError);
    }

    @Override
    public void onResponse(JSONObject response) {
        initiatePaymentListener.onSubsUpiCollectResponse(null);
    }
}
