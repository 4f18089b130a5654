/*
 * Robolectric tests for CFSubsCardNumberView, covering how it groups typed digits and keeps the
 * cursor, the length, Luhn and BIN info it reports to the callback given to initialize, its brand
 * icon and error state, and how it starts a card subscription payment. One GatewayStandIn is
 * started for the whole class, and its address is published in the system property cf.gateway.url
 * before any view is built. Each test then builds a fresh activity, view and callback in setUp.
 */
package com.cashfree.pg.core.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.CFSubscriptionCallback;
import com.cashfree.pg.core.api.CFSubscriptionSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.subscription.card.CFSubsCard;
import com.cashfree.pg.core.api.subscription.card.CFSubsCardPayment;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;

import gateway.GatewayStandIn;

import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CFSubsCardNumberViewTest {

    /**
     * Static and shared by every test in the class; this class never stops it.
     */
    static GatewayStandIn gateway;
    Activity activity;
    CFSubsCardNumberView view;
    EditText field;
    /**
     * Holds the latest JSON the view reported through the initialize callback; each report
     * replaces the previous one.
     */
    JSONObject info;
    CFSubscriptionSession session = new CFSubscriptionSession.CFSubscriptionSessionBuilder().setSubscriptionId("sub_1")
            .setSubscriptionSessionID("session_1").setEnvironment(CFSubscriptionSession.Environment.SANDBOX).build();

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = GatewayStandIn.start(0);
        System.setProperty("cf.gateway.url", gateway.url());
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CFSubsCardNumberView(activity);
        activity.setContentView(view);
        // The first focusable view, searching downward, is taken to be the number field.
        field = (EditText) view.getFocusables(View.FOCUS_DOWN).get(0);
        view.initialize(session, i -> info = i);
    }

    /**
     * Inserts one character at a time at the current cursor, so the view's reformatting and cursor
     * handling run between keystrokes as they would for real typing.
     */
    void type(String keys) {
        for (char c : keys.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(c));
        }
    }

    /**
     * Polls up to 200 times, 10 ms apart (about 2 s), and idles the main looper on each round so
     * that posted results get delivered. It returns the first non-null value and throws
     * AssertionError if none appears.
     */
    static <T> T await(Supplier<T> value) throws Exception {
        for (int i = 0; i < 200; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if (t != null) return t;
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void typingFormatsAndReportsLengthLuhnAndBin() throws Exception {
        type("411111");
        // Worked case: "411111" shows as "4111 11". Inserting "2" at cursor 2 gives the digits
        // 4121111, which regroup to "4121 111", and the cursor ends at 3, just after the new
        // digit.
        field.setSelection(2);
        type("2");
        assertEquals("4121 111", field.getText().toString());
        assertEquals(3, field.getSelectionStart());

        field.setText("");
        type("4111111111111111");
        // The BIN info arrives asynchronously, so the test waits for it before reading the other
        // fields.
        await(() -> info.optJSONObject("cardBinInfo"));
        assertEquals("4111 1111 1111 1111", field.getText().toString());
        assertEquals(16, info.getInt("cardLength"));
        assertEquals("SUCCESS", info.getString("luhnCheckInfo"));
        assertEquals("visa", info.getJSONObject("cardBinInfo").getString("scheme"));
        // Removes the last digit of the 19-character formatted number; typing "2" then gives
        // 4111111111111112, which fails the Luhn check.
        field.getText().delete(18, 19);
        type("2");
        assertEquals("FAIL", info.getString("luhnCheckInfo"));
    }

    @Test
    public void groupsIconAndErrorFollowTheNumber() {
        // The expected display forms show the grouping for each brand: 4-6-5 for the 15-digit
        // number and 4-6-4 for the 14-digit one, while the others use plain groups of four. The
        // icon at the same index is the one expected, and 0 means no drawable for the unknown
        // prefix 9999.
        String[] numbers = {"3782 822463 10005", "3056 930902 5904", "5500", "6521", "6011 000", "3530", "9999"};
        int[] icons = {R.drawable.ic_amex, R.drawable.ic_diners, R.drawable.ic_mastercard, R.drawable.ic_rupay,
                R.drawable.cf_card_vendor_discover, R.drawable.ic_jcb, 0};
        ImageView icon = (ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
        for (int i = 0; i < numbers.length; i++) {
            // The digits are set without spaces, so the view itself must insert the group
            // separators.
            field.setText(numbers[i].replace(" ", ""));
            assertEquals(numbers[i], field.getText().toString());
            assertEquals(icons[i], icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        View error = view.getChildAt(1);
        field.setText("378282246310005");
        // The focus listener is called directly to simulate leaving the field. A complete 15-digit
        // number keeps the error hidden, the partial "4111" shows it, and typing one more digit
        // hides it again.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertEquals(View.GONE, error.getVisibility());
        field.setText("4111");
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertEquals(View.VISIBLE, error.getVisibility());
        type("1");
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void cardPaymentGoesToWebVerificationAndBadPaymentsThrow() throws Exception {
        // The card is built with cfCard set and no number, so the number must come from the view's
        // field.
        CFSubsCardPayment payment = new CFSubsCardPayment.CFSubsCardPaymentBuilder().setSubscriptionSession(session)
                .setSubsCard(new CFSubsCard.CFSubsCardBuilder().setCfCard(true).setCardHolderName("A B")
                        .setCardExpiryMonth("12").setCardExpiryYear("99").setCVV("123").build()).build();
        field.setText("4111111111111111");
        view.doSubscriptionPayment(activity, payment);
        Intent started = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(CashfreeSubscriptionVerificationActivity.class.getName(), started.getComponent().getClassName());
        // The verification URL is kept in CFPersistence and is built from the gateway address, the
        // sandbox path and the subscription ID.
        assertEquals(gateway.url() + "/sandbox/subscriptions/authenticate?subscription_id=sub_1",
                CFPersistence.getInstance().getURL());
        String[] failure = {null};
        // A number that fails the Luhn check is reported through onSubscriptionFailure, so a
        // callback is registered to capture the message.
        CFCorePaymentGatewayService.getInstance().setSubscriptionCallback(new CFSubscriptionCallback() {
            public void onSubscriptionVerify(CFSubscriptionResponse r) { }
            public void onSubscriptionFailure(CFErrorResponse e) { failure[0] = e.getMessage(); }
        });
        field.setText("4111111111111112");
        view.doSubscriptionPayment(activity, payment);
        assertEquals("card_number fails the Luhn check", await(() -> failure[0]));

        // A payment that is not a card subscription payment throws CFException. After clearData,
        // the same payment that worked above also throws.
        assertThrows(CFException.class, () -> view.doSubscriptionPayment(activity, new CFPayment(null) { }));
        view.clearData();
        assertThrows(CFException.class, () -> view.doSubscriptionPayment(activity, payment));
    }
}
