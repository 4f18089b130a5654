/*
 * Drives a UPI collect payment through the modal activity the SDK opens in PAYMENT_VERIFICATION
 * mode. pay builds and submits the payment and sets up that screen. Each test then hands the SDK's
 * next started intent to the screen, checks the callback result and the sheet dialog, and checks
 * that the screen finishes.
 */
package com.cashfree.pg.core.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.subscription.upi.CFSubsUpi;
import com.cashfree.pg.core.api.subscription.upi.CFSubsUpiPayment;
import com.cashfree.pg.core.api.ui.CFSubsCoreModalActivity;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpiCollectPaymentTest extends GatewayTest {

    private static Intent next() throws InterruptedException {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static ActivityController<CFSubsCoreModalActivity> build(Intent intent) {
        return Robolectric.buildActivity(CFSubsCoreModalActivity.class, intent).setup();
    }

    private static ActivityController<CFSubsCoreModalActivity> pay(String upiId) throws Exception {
        CFSubsUpiPayment payment = new CFSubsUpiPayment.CFSubsUpiPaymentBuilder()
                .setSubscriptionSession(new CFSubscriptionSession.CFSubscriptionSessionBuilder()
                        .setSubscriptionId("sub_c").setSubscriptionSessionID("s_1").build())
                .setCfSubsUpi(new CFSubsUpi.CFSubsUpiBuilder().setMode(CFSubsUpi.Mode.COLLECT).setUPIID(upiId).build())
                .build();
        // The red button background set here is checked later as the cancel button's text colour.
        payment.setTheme(new CFTheme.CFThemeBuilder().setButtonBackgroundColor("#FF0000").build());
        CFCorePaymentGatewayService.getInstance().doSubscriptionPayment(RuntimeEnvironment.getApplication(), payment);
        Intent started = next();
        // Fails early if the SDK opened the modal for any other mode.
        assertEquals("PAYMENT_VERIFICATION", started.getStringExtra("mode"));
        return build(started);
    }

    @Test
    public void theCollectReplyReachesTheSheet() throws Exception {
        // With sub_c marked ACTIVE on the gateway, the collect reply is a success response
        // carrying that id.
        gateway.setStatus("sub_c", "ACTIVE");
        var screen = pay("a@okbank");
        // The next intent the SDK starts is fed back to the same screen through newIntent before
        // the reply is awaited.
        screen.newIntent(next());
        assertEquals("sub_c", ((CFSubscriptionResponse) awaitResult()).getSubscriptionId());
        assertTrue(screen.get().isFinishing());

        // A package name is given where a UPI id belongs, and the reply is upi_id_invalid. The
        // sheet captured before that reply must be closed by the time it arrives.
        screen = pay("com.upi.app");
        var sheet = ShadowDialog.getLatestDialog();
        screen.newIntent(next());
        assertEquals("upi_id_invalid", ((CFErrorResponse) awaitResult()).getCode());
        assertFalse(sheet.isShowing());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void cancelBadModeOrNoSubscriptionEnd() throws Exception {
        var screen = pay("a@okbank");
        next();
        Button cancel = ShadowDialog.getLatestDialog().findViewById(R.id.cf_pv_cancel);
        // 0xFFFF0000 is opaque red, the button background themed in pay, so the theme colours the
        // cancel text.
        assertEquals(0xFFFF0000, cancel.getCurrentTextColor());
        cancel.performClick();
        assertEquals("action_cancelled", ((CFErrorResponse) awaitResult()).getCode());
        assertTrue(screen.get().isFinishing());

        // With no mode extra, or with an unknown one, the activity finishes right after setup.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("mode", "X")}) {
            assertTrue(build(intent).get().isFinishing());
        }

        // Clearing the private orderId of the persistence singleton by reflection leaves the next
        // PAYMENT_VERIFICATION screen with no subscription, so it fails with the message checked
        // below.
        var orderId = CFPersistence.class.getDeclaredField("orderId");
        orderId.setAccessible(true);
        orderId.set(CFPersistence.getInstance(), null);
        var lastSheet = ShadowDialog.getLatestDialog();
        build(new Intent().putExtra("mode", "PAYMENT_VERIFICATION"));
        assertEquals("SubscriptionId is not Present.", ((CFErrorResponse) awaitResult()).getMessage());
        // The failed screen shows no new dialog, so the latest dialog is still the one captured
        // before it.
        assertSame(lastSheet, ShadowDialog.getLatestDialog());
    }
}
