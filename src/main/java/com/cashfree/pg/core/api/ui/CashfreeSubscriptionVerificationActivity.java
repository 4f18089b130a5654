/*
 * Shows the subscription authorisation page in a CFWebView and turns what the page reports through
 * a JavaScript bridge into a subscription callback. onCreate wires up the views, toolbar, theme,
 * web view callbacks and back handling, then starts the page with authenticatePayment. The bridge
 * stores every response it receives in subscriptionResponse, but it fires the verify callback only
 * from onResponseReceived. Leaving through back or the toolbar's up button goes through an exit
 * dialog. That dialog either sends the stored response for verification or reports a cancellation.
 * onDestroy drops the stored response and detaches the bridge callback.
 */
package com.cashfree.pg.core.api.ui;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.subscription.CFSubscriptionElementPaymentJSInterfaceImpl;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFSubscriptionCallbackUtil;
import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.google.android.material.appbar.MaterialToolbar;

import logging.CFLogger;

public class CashfreeSubscriptionVerificationActivity extends AppCompatActivity {

    private final String TAG = CashfreeSubscriptionVerificationActivity.class.getSimpleName();
    private final CFPersistence cfPersistence = CFPersistence.getInstance();

    private CFWebView cfWebView;
    private FrameLayout loaderView;
    private MaterialToolbar toolbar;
    private AlertDialog exitDialog;

    private CFSubscriptionElementPaymentJSInterfaceImpl paymentJSInterface;

    /**
     * Latest response from the bridge. A non-null value makes the exit dialog report verification
     * instead of cancellation.
     */
    private CFSubscriptionResponse subscriptionResponse;

    /**
     * Strip painted behind the status bar on API 35 and above. It is created by the first inset
     * dispatch and resized on later ones.
     */
    private View statusBarBackground;

    /**
     * Back presses never close the activity directly. Each one builds and shows the exit dialog.
     */
    private void addBackPressDispatcher() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitDialog();
            }
        });
    }

    /**
     * On API 35 and above, pads the content root by the combined system bar, display cutout and
     * keyboard insets, so the layout stays inside them. Each side takes the largest of the three:
     * a 48px navigation bar under an 800px keyboard gives a bottom padding of 800. The insets are
     * returned unchanged so child views still receive them.
     */
    private void applyEdgeToEdgeInsets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                View rootView = this.findViewById(android.R.id.content);

                ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                    Insets systemBars = insets.getInsets(
                            WindowInsetsCompat.Type.systemBars() |
                                    WindowInsetsCompat.Type.displayCutout() |
                                    WindowInsetsCompat.Type.ime()
                    );

                    v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

                    return insets;
                });
            } catch (Exception e) {
                CFLogger.getInstance().logMessage(TAG, e.getMessage());
            }
        }
    }

    /**
     * On API 35 and above, the color is drawn by a view added to the decor view. That view's
     * height is set to the status bar's top inset on every dispatch, so it follows inset changes.
     * Below API 35, the window's status bar color is set directly.
     */
    private void applyStatusBarColor(Window window, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                // Get ROOT VIEW
                View decorView = window.getDecorView();

                ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                    int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;

                    // The view is added once; later dispatches resize it.
                    if (decorView instanceof ViewGroup && statusBarBackground == null) {
                        statusBarBackground = new View(this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                statusBarHeight
                        );

                        ((ViewGroup) decorView).addView(statusBarBackground, params);
                    }

                    statusBarBackground.setBackgroundColor(statusBarColor);

                    ViewGroup.LayoutParams layoutParams = statusBarBackground.getLayoutParams();

                    layoutParams.height = statusBarHeight;

                    statusBarBackground.requestLayout();

                    return insets;
                });
            } catch (Exception e) {
                CFLogger.getInstance().logMessage("cashfree_subscription", e.getMessage());
            }
        } else {
            window.setStatusBarColor(statusBarColor);
        }
    }

    private void checkAndTriggerCallback(CFSubscriptionResponse result) {
        if (result != null) {
            onVerifyPayment(result);
        }
    }

    /**
     * A new dialog is built on every back press and replaces the previous instance. Yes sends the
     * stored bridge response for verification when there is one, and a cancellation otherwise. No
     * only closes the dialog.
     */
    private void createExitDialog() {
        exitDialog = new AlertDialog.Builder(this)
                .setTitle("Exiting subscription payment")
                .setMessage("Are you sure you want to exit payment?")
                .setPositiveButton("Yes", (di, i) -> {
                    if (subscriptionResponse != null) {
                        checkAndTriggerCallback(subscriptionResponse);
                    } else {
                        transactionCancelled();
                    }
                })
                .setNegativeButton("No", null)
                .create();
    }

    private void handleTheme() {
        CFTheme cfTheme = cfPersistence.getTheme();
        if (cfTheme != null) setTheme(toolbar, cfTheme);
    }

    private void handleToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("");
            }
        }
    }

    /**
     * Only the loader is handled here. onLoad shows it and onLoadFinished hides it; the other
     * callbacks defer to the WebViewCallback defaults.
     */
    private void handleWebViewCallback() {

        cfWebView.setWebViewCallback(new WebViewCallback() {

            @Override
            public void dismissCashFreeLoader(int progress) {
                WebViewCallback.super.dismissCashFreeLoader(progress);
            }

            @Override
            public void onLoad() {
                if (loaderView != null) loaderView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinished() {
                if (loaderView != null) loaderView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(CFErrorResponse errorResponse, String message) {
                WebViewCallback.super.onFailure(errorResponse, message);
            }

            @Override
            public void checkAndLoadUpiApp(String url) {
                WebViewCallback.super.checkAndLoadUpiApp(url);
            }

            @Override
            public void onVerify(String orderID) {
                WebViewCallback.super.onVerify(orderID);
            }

        });

    }

    private void hideExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    /**
     * The bridge is added as the JavaScript object named Android before authenticatePayment loads
     * the page. An interface added with addJavascriptInterface is only visible to pages loaded
     * after it.
     */
    private void initAndSetPaymentJsBridge() {

        paymentJSInterface = new CFSubscriptionElementPaymentJSInterfaceImpl(new CFSubscriptionElementPaymentJSInterfaceImpl.CFSubscriptionInterface() {
            @Override
            public void onResponseReceived(CFSubscriptionResponse result) {
                //Triggering callback
                subscriptionResponse = result;
                checkAndTriggerCallback(result);
            }

            @Override
            public void onSubscriptionStatus(CFSubscriptionResponse result) {
                subscriptionResponse = result;
            }
        });

        cfWebView.addJavascriptInterface(paymentJSInterface, "Android");

    }

    private void initView() {
        toolbar = findViewById(R.id.cf_subscription_toolbar);
        loaderView = findViewById(R.id.cf_subscription_loader);
        cfWebView = findViewById(R.id.cf_subscription_web_view);
        // The loader starts visible and stays that way until the web view reports onLoadFinished.
        loaderView.setVisibility(View.VISIBLE);
        initAndSetPaymentJsBridge();
    }

    private void onVerifyPayment(CFSubscriptionResponse result) {
        CFSubscriptionCallbackUtil.sendOnVerify(result);
        cfPersistence.setPaymentInitiated(false);
        finish();
    }

    /**
     * Runs after show() because AlertDialog buttons are not available until the dialog is shown.
     * Both buttons take the theme's button background color as their text color. A color string
     * that cannot be parsed is caught and logged.
     */
    private void setExitDialogTheme() {

        try {

            CFTheme cfTheme = cfPersistence.getTheme();

            if (cfTheme != null) {

                TextView yesButton = exitDialog.getButton(
                        DialogInterface.BUTTON_POSITIVE
                );

                if (yesButton != null) {
                    int yesButtonColor = Color.parseColor(cfTheme.getButtonBackgroundColor());
                    yesButton.setTextColor(yesButtonColor);
                }

                TextView noButton = exitDialog.getButton(
                        DialogInterface.BUTTON_NEGATIVE
                );

                if (noButton != null) {
                    int noButtonColor = Color.parseColor(cfTheme.getButtonBackgroundColor());
                    noButton.setTextColor(noButtonColor);
                }

            }

        } catch (Exception exception) {
            CFLogger.getInstance().logMessage("cashfree_subscription", exception.getMessage());
        }

    }

    private void setStatusBarColor(int color) {

        Window window = getWindow();

        if (window != null) {
            applyStatusBarColor(window, color);
        }

    }

    /**
     * The navigation bar background color tints the progress spinner, the enabled toolbar and the
     * status bar. A disabled toolbar falls back to white. The navigation bar text color is applied
     * to the title view, the toolbar title and the up icon.
     */
    private void setTheme(MaterialToolbar toolbar, CFTheme cfTheme) {

        int color = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());

        int[] colors = new int[]{color, Color.WHITE};

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},  // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        ProgressBar progressBar = findViewById(R.id.cf_subscription_progress_bar);

        // MULTIPLY combines the theme color with the spinner drawable's own colors rather than
        // replacing them.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        ViewCompat.setBackgroundTintList(toolbar, new ColorStateList(states, colors));

        int textColor = Color.parseColor(cfTheme.getNavigationBarTextColor());

        TextView title = findViewById(R.id.tv_toolbar_title);
        title.setTextColor(textColor);

        toolbar.setTitleTextColor(textColor);

        // The up icon is present here because handleToolbar enabled home-as-up before handleTheme
        // runs.
        if (toolbar.getNavigationIcon() != null) {
            DrawableCompat.setTint(toolbar.getNavigationIcon(), textColor);
        }

        // Change the status bar color
        setStatusBarColor(color);

    }

    /**
     * Nothing is shown once the activity is finishing or destroyed, so the dialog is not attached
     * to a window that is going away.
     */
    private void showExitDialog() {

        createExitDialog();

        if (!isFinishing() && !isDestroyed()) {

            if (exitDialog != null) {
                exitDialog.show();
                setExitDialogTheme();
            }

        }

    }

    /**
     * finish() only schedules the close, so the cancellation callback and the analytics event
     * still run in this call.
     */
    private void transactionCancelled() {
        // Cancel the payment
        this.finish();
        CFSubscriptionCallbackUtil.sendOnFailure(CFUtil.getResponseFromError(CFUtil.getCancelledResponse()));
        AnalyticsUtil.addEvent(UserEvents.USER_CANCELLED_TRANSACTION);
    }

    /**
     * initView must run before the toolbar and theme steps, which read the toolbar it finds.
     * handleToolbar runs before handleTheme so the up icon exists to be tinted. The bridge and web
     * view callbacks are set before authenticatePayment starts loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        applyEdgeToEdgeInsets();

        setContentView(R.layout.activity_cf_subscription_verification);

        initView();

        handleToolbar();
        handleTheme();

        handleWebViewCallback();

        addBackPressDispatcher();

        cfWebView.authenticatePayment();

    }

    /**
     * Drops the stored response and asks the bridge to remove its callback, then releases the
     * bridge reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        subscriptionResponse = null;

        if (paymentJSInterface != null) {
            paymentJSInterface.removeCallback();
            paymentJSInterface = null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow goes through onBackPressed, which runs the dispatcher callback and
        // so shows the exit dialog.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onStop() {
        super.onStop();
        hideExitDialog();
    }

}
