/*
 * Launches the UPI app intent passed in the upi_intent extra. When control returns, it checks the
 * subscription payment status through SubsPaymentVerificationDAO and then closes with one
 * subscription callback. What the UPI app returns is never read: every return goes through
 * verifySubscriptionTransaction. The payment-initiated flag in CFPersistence is set once the
 * launch succeeds and cleared by both callback paths, so a second onCreate does not launch the app
 * again.
 */
package com.cashfree.pg.core.api.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFSubscriptionCallbackUtil;
import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.dao.SubsPaymentVerificationDAO;
import com.cashfree.pg.network.NetworkUtil;

import logging.CFLogger;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CFSubsCoreUpiPaymentActivity extends AppCompatActivity {

    private static final String TAG = "CFSubsCoreUpiPaymentActivity";

    private final CFPersistence cfPersistence = CFPersistence.getInstance();

    /**
     * Registered as a field initializer so the registration happens before the activity reaches
     * STARTED, as the Activity Result API requires. The static helper only forwards to the
     * instance method.
     */
    private final ActivityResultLauncher<Intent> upiIntentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onUpiIntentResult(CFSubsCoreUpiPaymentActivity.this, result)
    );

    private static void onUpiIntentResult(CFSubsCoreUpiPaymentActivity activity, ActivityResult result) {
        activity.handleUpiIntentResult(result);
    }

    /**
     * The result code and data are ignored. A cancelled or failed return from the UPI app is still
     * verified rather than treated as a failure.
     */
    private void handleUpiIntentResult(ActivityResult result) {
        verifySubscriptionTransaction();
    }

    private boolean isNetworkConnected() {
        return NetworkUtil.isNetworkConnected(getApplicationContext());
    }

    /**
     * The error JSON is converted once, and the same response feeds both the analytics event and
     * the failure callback.
     */
    private void onFailure(JSONObject error) {

        CFErrorResponse errorResponse = CFUtil.getResponseFromError(error);

        AnalyticsUtil.addEvent(
                UserEvents.SUBSCRIPTION_UPI_INTENT_PAYMENT_FAILURE,
                CFUtil.getMapFromCFErrorResponse(errorResponse)
        );

        CFSubscriptionCallbackUtil.sendOnFailure(errorResponse);

        cfPersistence.setPaymentInitiated(false);
        finish();
    }

    private void onVerify(String subscriptionId) {
        AnalyticsUtil.addEvent(UserEvents.SUBSCRIPTION_UPI_INTENT_PAYMENT_VERIFY_PAYMENT_SENT);
        CFSubscriptionCallbackUtil.sendOnVerify(new CFSubscriptionResponse(subscriptionId));
        cfPersistence.setPaymentInitiated(false);
        finish();
    }

    /**
     * Builds a session from persisted values and polls with a new single-thread executor and a
     * connectivity check. On complete, the persisted status is set to SUCCESS before the verify
     * callback. Pending also sends verify, and only onFail reports a failure.
     */
    private void verifySubscriptionTransaction() {

        String subscriptionId = CFPersistence.getInstance().getOrderId();

        try {

            CFSession cfSession = new CFSession.CFSessionBuilder()
                    .setEnvironment(CFPersistence.getInstance().getEnvironment())
                    .setPaymentSessionID(CFPersistence.getInstance().getPaymentSessionID())
                    .setOrderId(subscriptionId)
                    .build();

            new SubsPaymentVerificationDAO(Executors.newSingleThreadExecutor(), this::isNetworkConnected)
                    .getSubsReconData(cfSession, new SubsPaymentVerificationDAO.PollingListener() {
                        @Override
                        public void onComplete() {
                            CFPersistence.getInstance().setStatus(TxnState.SUCCESS);
                            onVerify(subscriptionId);
                        }

                        @Override
                        public void onPending() {
                            onVerify(subscriptionId);
                        }

                        @Override
                        public void onFail() {
                            onFailure(CFUtil.getFailedResponse("Subscription Payment failed"));
                        }
                    });

        } catch (Exception e) {
            // Any exception while building the session or starting the poll falls back to a verify
            // callback, not a failure.
            CFLogger.getInstance().logMessage(TAG, e.getMessage());
            onVerify(subscriptionId);
        }

    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_cf_core_upi_payment);

        AnalyticsUtil.addEvent(UserEvents.SUBSCRIPTION_UPI_INTENT_ACTIVITY_STARTED);

        Intent intent = getIntent();
        // Without a upi_intent extra nothing is launched, and the activity stays open on its
        // layout.
        if (intent == null || intent.getExtras() == null || !intent.hasExtra("upi_intent")) {
            return;
        }

        // Skipped when a payment is already marked initiated, for example when onCreate runs again
        // after recreation. In that case the result is delivered to the re-registered launcher.
        if (cfPersistence != null && !cfPersistence.isPaymentInitiated()) {
            Intent upiIntent = intent.getParcelableExtra("upi_intent");
            AnalyticsUtil.addEvent(UserEvents.SUBSCRIPTION_UPI_INTENT_LAUNCHING_UPI_APPLICATION);
            try {
                upiIntentLauncher.launch(upiIntent);
                // Set only after launch returns without throwing.
                cfPersistence.setPaymentInitiated(true);
            } catch (Exception e) {
                // If no app can handle the intent, the flag stays false and the payment fails.
                AnalyticsUtil.addEvent(UserEvents.SUBSCRIPTION_UPI_INTENT_LAUNCHING_ACTIVITY_NOT_FOUND);
                onFailure(CFUtil.getFailedResponse("No UPI application found"));
            }
        }

    }

}
