/*
 * Runs one process-wide entry point for subscription payments. doSubscriptionPayment checks its
 * input, picks a handler for the payment's type and UPI mode, stores the session, theme and flow
 * in CFPersistence, and starts the handler with this object as its InitiatePaymentListener. The
 * handler then calls one of the four listener methods, and each one opens a screen from the saved
 * application context: the UPI app screen, the web verification screen or the modal sheet.
 * doSubscriptionPayment must run before any of those callbacks, because they all use
 * applicationContext, which it sets.
 */
package com.cashfree.pg.core.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.subscription.card.CFSubsCardPayment;
import com.cashfree.pg.core.api.subscription.upi.CFSubsUpi;
import com.cashfree.pg.core.api.subscription.upi.CFSubsUpiPayment;
import com.cashfree.pg.core.api.ui.CFSubsCoreModalActivity;
import com.cashfree.pg.core.api.ui.CFSubsCoreUpiPaymentActivity;
import com.cashfree.pg.core.api.ui.CashfreeSubscriptionVerificationActivity;
import com.cashfree.pg.core.api.utils.CFError;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.handler.BasePaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.CFSubsCardPaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.CFSubsUpiCollectPaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.CFSubsUpiIntentPaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.InitiatePaymentListener;

import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Where a merchant's app starts a subscription payment. The outcome reaches the callback set with
 * setSubscriptionCallback.
 */
public final class CFCorePaymentGatewayService implements InitiatePaymentListener {

    private static final CFCorePaymentGatewayService INSTANCE = new CFCorePaymentGatewayService();

    /**
     * Built once on a single-thread executor, and this one instance is handed to every handler the
     * service creates.
     */
    private final NetworkService networkService = new NetworkService(Executors.newSingleThreadExecutor());
    /**
     * Null until setSubscriptionCallback is called; the service itself never calls it, it only
     * hands it out through the getter.
     */
    private CFSubscriptionCallback subscriptionCallback;
    /**
     * Null until the first doSubscriptionPayment, and replaced on each later one; every listener
     * callback depends on it being set.
     */
    private Context applicationContext;

    private CFCorePaymentGatewayService() {
    }

    public static CFCorePaymentGatewayService getInstance() {
        return INSTANCE;
    }

    public void setSubscriptionCallback(CFSubscriptionCallback subscriptionCallback) {
        this.subscriptionCallback = subscriptionCallback;
    }

    /**
     * The merchant's callback, for CFSubscriptionCallbackUtil.
     */
    public CFSubscriptionCallback getSubscriptionCallback() {
        return subscriptionCallback;
    }

    /**
     * Keeps the payment's session, theme and flow in CFPersistence and sends it through its
     * handler; the rest runs in the background and ends in the callback.
     */
    public void doSubscriptionPayment(Context context, CFPayment cfPayment) throws CFException {
        if (context == null) {
            throw new CFException("Context can't be null");
        }
        if (cfPayment == null) {
            throw new CFException("Payment can't be null");
        }
        // The handler is looked up before any state is written, so a payment of an unknown type
        // throws without changing applicationContext or CFPersistence.
        BasePaymentHandler handler = getPaymentHandler(cfPayment);
        applicationContext = context.getApplicationContext();
        CFPersistence persistence = CFPersistence.getInstance();
        persistence.setSession(cfPayment.getCfSession());
        persistence.setTheme(cfPayment.getTheme());
        persistence.setCfSDKFlow(cfPayment.getCfSDKFlow());
        // Passing this means the handler's results come back through the listener methods below.
        handler.initiatePayment(this);
    }

    /**
     * The one place a payment type finds its handler.
     */
    private BasePaymentHandler getPaymentHandler(CFPayment cfPayment) throws CFException {
        // A UPI payment whose CFSubsUpi is null is not handled here; it falls past the card check
        // and ends in INVALID_PAYMENT_OBJECT.
        if (cfPayment instanceof CFSubsUpiPayment upiPayment && upiPayment.getCfSubsUpi() != null) {
            // Only Mode.INTENT selects the intent handler; any other mode value, null included,
            // takes the collect handler.
            return upiPayment.getCfSubsUpi().getMode() == CFSubsUpi.Mode.INTENT
                    ? CFSubsUpiIntentPaymentHandler.GET(upiPayment, networkService)
                    : new CFSubsUpiCollectPaymentHandler(upiPayment, networkService);
        }
        if (cfPayment instanceof CFSubsCardPayment cardPayment) {
            return CFSubsCardPaymentHandler.GET(cardPayment, networkService);
        }
        throw CFError.INVALID_PAYMENT_OBJECT.getException();
    }

    @Override
    public void onSubsUpiIntent(String upiId, String uri) {
        // A VIEW intent for the given URI, limited to the package upiId so only that app can
        // handle it; it is passed as an extra for CFSubsCoreUpiPaymentActivity to launch.
        Intent upiIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        upiIntent.setPackage(upiId);
        startActivity(new Intent(applicationContext, CFSubsCoreUpiPaymentActivity.class)
                .putExtra("upi_intent", upiIntent));
    }

    @Override
    public void onSubsWebVerification() {
        startActivity(new Intent(applicationContext, CashfreeSubscriptionVerificationActivity.class));
    }

    @Override
    public void onSubsUpiCollectInitiated() {
        startModal(new Intent().putExtra("mode", "PAYMENT_VERIFICATION"));
    }

    /**
     * Reaches the open sheet through its onNewIntent.
     */
    @Override
    public void onSubsUpiCollectResponse(JSONObject error) {
        // A null error means the collect request went through and the sheet should verify it;
        // otherwise the error JSON travels as a string extra.
        startModal(error == null ? new Intent().putExtra("verify_collect", true)
                : new Intent().putExtra("api_error_data", error.toString()));
    }

    /**
     * With SINGLE_TOP, a CFSubsCoreModalActivity already on top receives the intent instead of a
     * second copy being stacked.
     */
    private void startModal(Intent intent) {
        startActivity(intent.setClass(applicationContext, CFSubsCoreModalActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * NEW_TASK is required because the activity is started from the application context, not from
     * an activity; Android refuses the start otherwise.
     */
    private void startActivity(Intent intent) {
        applicationContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
