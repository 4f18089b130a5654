package com.cashfree.pg.core.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.subscription.CFSubscriptionElementPaymentJSInterfaceImpl;
import com.cashfree.pg.core.api.subscription.upi.CFSubsUpi;
import com.cashfree.pg.core.api.subscription.upi.CFSubsUpiPayment;
import com.cashfree.pg.core.api.ui.CFSubsCoreUpiPaymentActivity;
import com.cashfree.pg.core.api.ui.CashfreeSubscriptionVerificationActivity;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class UpiIntentPaymentTest extends GatewayTest {

    /** Pays as a merchant does; the screen the SDK starts, or null after a failure callback. */
    private Intent pay(CFSubscriptionSession.Environment env, String subscriptionId, String upiApp) throws Exception {
        CFSubsUpiPayment payment = new CFSubsUpiPayment.CFSubsUpiPaymentBuilder()
                .setSubscriptionSession(new CFSubscriptionSession.CFSubscriptionSessionBuilder()
                        .setSubscriptionId(subscriptionId).setSubscriptionSessionID("session_1")
                        .setEnvironment(env).build())
                .setCfSubsUpi(new CFSubsUpi.CFSubsUpiBuilder().setMode(CFSubsUpi.Mode.INTENT).setUPIID(upiApp).build())
                .build();
        // These navigation bar colours are read back from the verification screen's toolbar in the
        // last test.
        payment.setTheme(new CFTheme.CFThemeBuilder().setNavigationBarBackgroundColor("#FF0000")
                .setNavigationBarTextColor("#00FF00").build());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        CFCorePaymentGatewayService.getInstance().doSubscriptionPayment(RuntimeEnvironment.getApplication(), payment);
        // The failure check comes first, so a payment rejected up front returns a componentless
        // Intent instead of waiting for a screen that will not start.
        return await(() -> result != null ? new Intent()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void eachEnvironmentStartsItsScreen() throws Exception {
        Intent started = pay(CFSubscriptionSession.Environment.PRODUCTION, "sub_p", "com.upi.app");
        // In production the UPI app name becomes the target package of the inner view intent, and
        // the subscription id appears as the tr parameter of the mandate URI.
        assertEquals(CFSubsCoreUpiPaymentActivity.class.getName(), started.getComponent().getClassName());
        Intent upi = started.getParcelableExtra("upi_intent");
        assertEquals(Intent.ACTION_VIEW, upi.getAction());
        assertEquals("com.upi.app", upi.getPackage());
        // The data string doubles as the assertion message, so a mismatch shows the URI.
        assertTrue(upi.getDataString(), upi.getDataString().matches("upi://mandate\\?.*tr=sub_p.*"));

        started = pay(CFSubscriptionSession.Environment.SANDBOX, "sub_s", "com.upi.app");
        // Sandbox opens the web verification screen instead. The URL it will load is stored in
        // CFPersistence and built from the gateway URL, a sandbox path and the subscription id.
        assertEquals(CashfreeSubscriptionVerificationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(gateway.url() + "/sandbox/subscriptions/authenticate?subscription_id=sub_s",
                CFPersistence.getInstance().getURL());
    }

    @Test
    public void badPaymentsFail() throws Exception {
        // A UPI id given in intent mode starts no screen, and the callback gets upi_id_invalid.
        assertNull(pay(CFSubscriptionSession.Environment.PRODUCTION, "sub_e", "someone@okbank").getComponent());
        assertEquals("upi_id_invalid", ((CFErrorResponse) awaitResult()).getCode());

        CFCorePaymentGatewayService service = CFCorePaymentGatewayService.getInstance();
        CFSubsUpiPayment noUpi = new CFSubsUpiPayment.CFSubsUpiPaymentBuilder()
                .setSubscriptionSession(new CFSubscriptionSession.CFSubscriptionSessionBuilder()
                        .setSubscriptionId("sub_e").setSubscriptionSessionID("session_1").build()).build();
        // Without a CFSubsUpi the call throws at once, both with a null context and with a real
        // one, and in the second case the message starts with INVALID_PAYMENT_OBJECT.
        assertThrows(CFException.class, () -> service.doSubscriptionPayment(null, noUpi));
        assertTrue(assertThrows(CFException.class, () -> service.doSubscriptionPayment(
                RuntimeEnvironment.getApplication(), noUpi)).getMessage().startsWith("INVALID_PAYMENT_OBJECT"));

        // checkActivities(true) makes startActivity throw when no installed activity matches the
        // intent, as on a device without the UPI app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent started = pay(CFSubscriptionSession.Environment.PRODUCTION, "sub_n", "com.upi.app");
        // Setting up the screen launches the UPI app, the launch finds no app, and the screen
        // finishes and reports No UPI application found.
        assertTrue(Robolectric.buildActivity(CFSubsCoreUpiPaymentActivity.class, started).setup().get().isFinishing());
        assertEquals("No UPI application found", ((CFErrorResponse) awaitResult()).getMessage());
    }

    @Test
    public void upiAppRoundTripReportsThePolledStatus() throws Exception {
        // The two statuses drive the two branches checked below: ACTIVE yields a success response
        // and FAILED an error whose message is Subscription Payment failed.
        gateway.setStatus("sub_a", "ACTIVE");
        gateway.setStatus("sub_f", "FAILED");
        for (String id : new String[]{"sub_a", "sub_f"}) {
            Intent started = pay(CFSubscriptionSession.Environment.PRODUCTION, id, "com.upi.app");
            ActivityController<CFSubsCoreUpiPaymentActivity> screen =
                    Robolectric.buildActivity(CFSubsCoreUpiPaymentActivity.class, started).setup();
            // On setup the screen starts the UPI app for a result, using the same data as the
            // upi_intent extra.
            Intent upi = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
            assertEquals(((Intent) started.getParcelableExtra("upi_intent")).getData(), upi.getData());
            // After recreate, any activity started for a result must not be another view intent,
            // so a configuration change does not launch the UPI app again.
            screen.recreate();
            for (IntentForResult next; (next = shadowOf(screen.get()).getNextStartedActivityForResult()) != null; ) {
                assertNotEquals(Intent.ACTION_VIEW, next.intent.getAction());
            }

            // The UPI app replies cancelled with no data, yet the outcome follows the status
            // polled from the gateway and not the result code.
            shadowOf(screen.get()).receiveResult(upi, Activity.RESULT_CANCELED, null);
            Object r = awaitResult();
            if (id.equals("sub_a")) {
                assertEquals("sub_a", ((CFSubscriptionResponse) r).getSubscriptionId());
            } else {
                assertEquals("Subscription Payment failed", ((CFErrorResponse) r).getMessage());
            }
            assertTrue(screen.get().isFinishing());
        }
    }

    @Test
    public void verificationScreenLoadsThePageAndReportsItsOutcome() throws Exception {
        Intent started = pay(CFSubscriptionSession.Environment.SANDBOX, "sub_w", "com.upi.app");
        Activity screen = Robolectric.buildActivity(CashfreeSubscriptionVerificationActivity.class, started).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) screen.findViewById(R.id.cf_subscription_web_view));
        assertEquals(CFPersistence.getInstance().getURL(), web.getLastLoadedUrl());
        // Red and green are the navigation bar background and text colours themed in pay.
        assertEquals(Color.RED, screen.findViewById(R.id.cf_subscription_toolbar).getBackgroundTintList().getDefaultColor());
        assertEquals(Color.GREEN, ((TextView) screen.findViewById(R.id.tv_toolbar_title)).getCurrentTextColor());

        ((CFSubscriptionElementPaymentJSInterfaceImpl) web.getJavascriptInterface("Android"))
                .subscriptionResponse("{\"subscription_id\":\"sub_w\"}");
        // Just before this, the test calls the page's Android JavaScript bridge with a
        // subscription_id JSON, and the callback receives that id as a success.
        assertEquals("sub_w", ((CFSubscriptionResponse) awaitResult()).getSubscriptionId());
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(CashfreeSubscriptionVerificationActivity.class, started).setup().get();
        // A second screen from the same intent: pressing back opens a confirm dialog whose
        // positive button cancels with action_cancelled and finishes the screen.
        screen.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("action_cancelled", ((CFErrorResponse) awaitResult()).getCode());
        assertTrue(screen.isFinishing());
    }
}
