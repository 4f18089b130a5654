/*
 * Shows a bottom-aligned dialog with the verification layout and a Cancel button. Both Cancel and
 * each polling result are reported to the PaymentVerificationListener, and the dialog never
 * dismisses itself, so closing it is up to the listener. Each call to startVerifyRecon creates a
 * new DAO on a new single-thread executor, whose online check asks NetworkUtil about the dialog's
 * own context.
 */
package com.cashfree.pg.core.api.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;

import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.hidden.dao.SubsPaymentVerificationDAO;
import com.cashfree.pg.network.NetworkUtil;

import java.util.concurrent.Executors;

/**
 * The sheet at the bottom of the screen while the customer approves a UPI collect request in their
 * UPI app. startVerifyRecon polls the subscription's status once the request was sent; Cancel gives up.
 */
public class PVSubscriptionBottomSheetDialog extends Dialog {

    private final CFSession cfSession;
    private final PaymentVerificationListener listener;

    public PVSubscriptionBottomSheetDialog(Context context, PaymentInitiationData paymentInitiationData,
                                           CFSession cfSession, CFTheme theme, PaymentVerificationListener listener) {
        super(context);
        this.cfSession = cfSession;
        this.listener = listener;
        setContentView(R.layout.dialog_cf_payment_verification);
        // The back key cannot close the sheet, so Cancel is the only way for the user to leave it.
        setCancelable(false);
        getWindow().setGravity(Gravity.BOTTOM);
        Button cancel = findViewById(R.id.cf_pv_cancel);
        // With no theme, the button keeps the layout's colour; a colour string parseColor cannot
        // read throws here and the dialog is never built.
        if (theme != null) {
            cancel.setTextColor(Color.parseColor(theme.getButtonBackgroundColor()));
        }
        cancel.setOnClickListener(v -> listener.onPVCancelled());
    }

    /**
     * ACTIVE reports verified; a failed or still pending status reports failed.
     */
    public void startVerifyRecon() {
        // Each call starts a separate DAO and executor, so calling this twice runs two independent
        // polls.
        new SubsPaymentVerificationDAO(Executors.newSingleThreadExecutor(), () -> NetworkUtil.isNetworkConnected(getContext()))
                .getSubsReconData(cfSession, new SubsPaymentVerificationDAO.PollingListener() {
                    @Override
                    public void onComplete() {
                        // The session's order id is the subscription id, which is why the
                        // listener's parameter is named subscriptionID.
                        listener.onPVVerified(cfSession.getOrderId());
                    }

                    @Override
                    public void onPending() {
                        // A status that is still pending is reported the same way as a failure;
                        // the listener cannot tell the two apart.
                        listener.onPVFailed();
                    }

                    @Override
                    public void onFail() {
                        listener.onPVFailed();
                    }
                });
    }

    public interface PaymentVerificationListener {
        void onPVCancelled();

        void onPVFailed();

        void onPVVerified(String subscriptionID);
    }
}
