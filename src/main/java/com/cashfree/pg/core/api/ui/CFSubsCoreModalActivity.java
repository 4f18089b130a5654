/*
 * Hosts a payment-verification bottom sheet for a subscription UPI collect payment and turns its
 * outcome into one subscription callback before closing. onCreate builds a session from the order
 * id, environment and session id stored in CFPersistence, reads the requested mode from the
 * launching intent, and opens the sheet only for PAYMENT_VERIFICATION. The sheet reports back
 * through the PaymentVerificationListener methods. Later intents delivered to the running activity
 * can start the sheet's recon check or end the flow with an error. Every callback path clears the
 * payment-initiated flag in CFPersistence and finishes.
 */
package com.cashfree.pg.core.api.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.dialog.PVSubscriptionBottomSheetDialog;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFSubscriptionCallbackUtil;
import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.utils.Constants;

import logging.CFLogger;
import util.StringUtil;

import org.json.JSONObject;

public class CFSubsCoreModalActivity extends AppCompatActivity implements PVSubscriptionBottomSheetDialog.PaymentVerificationListener {

    private static final String TAG = "CFSubsCoreModalActivity";

    private final CFLogger cfLoggerService = CFLogger.getInstance();
    private final CFPersistence cfPersistence = CFPersistence.getInstance();

    private CFSession cfSession;
    private Constants.ModalMode mode;
    private PVSubscriptionBottomSheetDialog pvBottomSheetDialog;

    private void checkAndOpenMode(Constants.ModalMode mode) {
        if (mode == Constants.ModalMode.PAYMENT_VERIFICATION) openPaymentVerificationModal();
    }

    /**
     * Handles the extras of a later intent. A true verify_collect with a sheet present starts its
     * recon check and stops there. Otherwise a non-null api_error_data string, but only while the
     * sheet is showing, dismisses the sheet and fails with that string parsed as JSON.
     */
    private void checkAndUpdateCollectReconFlow(Intent intent) {

        Bundle intentData = intent != null ? intent.getExtras() : null;

        if (intentData == null) return;

        try {

            if (intentData.getBoolean("verify_collect", false)) {
                if (pvBottomSheetDialog != null) {
                    pvBottomSheetDialog.startVerifyRecon();
                    return;
                }
            }

            String errorData = intentData.getString("api_error_data");

            if (errorData != null) {
                if (pvBottomSheetDialog != null && pvBottomSheetDialog.isShowing()) {
                    pvBottomSheetDialog.dismiss();
                    pvBottomSheetDialog = null;
                    onFailure(new JSONObject(errorData));
                }
            }

        } catch (Exception exception) {
            // A malformed api_error_data string ends here, thrown by the JSONObject constructor,
            // and is only logged.
            cfLoggerService.logError(TAG, exception.getMessage());
        }

    }

    private void checkInvalidateMode() {
        if (mode == null || mode == Constants.ModalMode.UNKNOWN) finish();
    }

    private void hidePVModal() {
        if (pvBottomSheetDialog != null && pvBottomSheetDialog.isShowing()) {
            pvBottomSheetDialog.dismiss();
        }
    }

    /**
     * A missing or unknown mode string becomes UNKNOWN, because valueOf throws for both a null and
     * an unknown name. With no extras at all, mode stays null. In both cases checkInvalidateMode
     * then finishes the activity.
     */
    private void initModeData() {

        Bundle extras = null;

        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }

        if (extras != null) {
            try {
                mode = Constants.ModalMode.valueOf(extras.getString("mode"));
            } catch (Exception e) {
                mode = Constants.ModalMode.UNKNOWN;
                cfLoggerService.logError(TAG, e.getMessage());
            }
        }

    }

    /**
     * The subscription id is the persisted order id. Without one, the flow fails at once. If the
     * builder rejects the stored values, the payment is reported for verification instead of
     * failed, and cfSession stays null.
     */
    private void initSession() {

        String subscriptionId = CFPersistence.getInstance().getOrderId();

        if (StringUtil.isNullOrEmpty(subscriptionId)) {
            onFailure(CFUtil.getFailedResponse("SubscriptionId is not Present."));
            finish();
            return;
        }

        try {
            cfSession = new CFSession.CFSessionBuilder()
                    .setEnvironment(CFPersistence.getInstance().getEnvironment())
                    .setPaymentSessionID(CFPersistence.getInstance().getPaymentSessionID())
                    .setOrderId(subscriptionId)
                    .build();
        } catch (CFInvalidArgumentException exception) {
            CFLogger.getInstance().logMessage(TAG, "CfSession Builder error: " + exception.getMessage());
            onVerifyPayment(subscriptionId);
        }

    }

    /**
     * Converts the raw error JSON into the SDK error response and sends it. It then resets the
     * flag that gates the next UPI launch.
     */
    private void onFailure(JSONObject error) {
        CFSubscriptionCallbackUtil.sendOnFailure(CFUtil.getResponseFromError(error));
        cfPersistence.setPaymentInitiated(false);
        finish();
    }

    private void onVerifyPayment(String subscriptionId) {

        AnalyticsUtil.addEvent(UserEvents.SUBSCRIPTION_UPI_COLLECT_PAYMENT_VERIFY_SENT);
        CFSubscriptionCallbackUtil.sendOnVerify(new CFSubscriptionResponse(subscriptionId));
        cfPersistence.setPaymentInitiated(false);
        finish();

    }

    /**
     * Any sheet still showing is dismissed before the reference is replaced. The new sheet gets
     * the session, the persisted theme and this activity as its listener.
     */
    private void openPaymentVerificationModal() {

        hidePVModal();

        pvBottomSheetDialog = new PVSubscriptionBottomSheetDialog(
                this,
                new PaymentInitiationData(PaymentMode.UPI_COLLECT),
                cfSession,
                CFPersistence.getInstance().getTheme(),
                this
        );

        pvBottomSheetDialog.show();

    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_cf_core_modal);

        // The session must exist before the sheet is built, and checkInvalidateMode needs the mode
        // that initModeData reads.
        initSession();
        initModeData();
        checkInvalidateMode();

        // A failed session or mode has already sent its callback and finished; no sheet opens.
        if (!isFinishing()) checkAndOpenMode(mode);

    }

    @Override
    protected void onDestroy() {
        hidePVModal();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkAndUpdateCollectReconFlow(intent);
    }

    /**
     * A sheet the user closed is reported as a cancellation failure. The flag is cleared before
     * the callback is sent.
     */
    @Override
    public void onPVCancelled() {
        AnalyticsUtil.addEvent(UserEvents.SUBSCRIPTION_USER_CANCELLED_TRANSACTION);
        cfPersistence.setPaymentInitiated(false);
        CFSubscriptionCallbackUtil.sendOnFailure(CFUtil.getResponseFromError(CFUtil.getCancelledResponse()));
        this.finish();
    }

    @Override
    public void onPVFailed() {
        // A failed check on the sheet still ends in a verify callback. The id comes from
        // persistence because this listener method receives none.
        onVerifyPayment(CFPersistence.getInstance().getOrderId());
    }

    @Override
    public void onPVVerified(String subscriptionID) {
        onVerifyPayment(subscriptionID);
    }

    @Override
    protected void onResume() {
        // Once a sheet has been created, coming back to this activity with that sheet no longer
        // showing closes the activity.
        if (pvBottomSheetDialog != null && !pvBottomSheetDialog.isShowing()) {
            finish();
        }
        super.onResume();
    }

}
