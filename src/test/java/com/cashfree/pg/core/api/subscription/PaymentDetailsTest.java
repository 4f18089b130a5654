/*
 * Checks that the subscription card, UPI and session builders reject incomplete input with a
 * CFInvalidArgumentException carrying the message of the matching CFError. Each test reuses one
 * builder and sets one more field before each build, so the sequence of failures shows the order
 * in which build checks its fields.
 */
package com.cashfree.pg.core.api.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.subscription.card.CFSubsCard;
import com.cashfree.pg.core.api.subscription.upi.CFSubsUpi;
import com.cashfree.pg.core.api.utils.CFError;

import org.junit.Assert;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class PaymentDetailsTest {

    /**
     * Only the message text is compared, so the thrown exception need not be the same object that
     * the CFError holds.
     */
    private static void fails(CFError error, ThrowingRunnable build) {
        assertEquals(error.getException().getMessage(),
                Assert.assertThrows(CFInvalidArgumentException.class, build).getMessage());
    }

    @Test
    public void cardBuilderReportsTheFirstMissingFieldAndCfCardSkipsOnlyTheNumber() throws Exception {
        CFSubsCard.CFSubsCardBuilder card = new CFSubsCard.CFSubsCardBuilder();
        fails(CFError.CARD_NUMBER_MISSING, card::build);
        fails(CFError.CARD_HOLDER_NAME_MISSING, card.setCardNumber("4111111111111111")::build);
        fails(CFError.CARD_EXPIRY_MONTH_MISSING, card.setCardHolderName("A B")::build);
        fails(CFError.CARD_EXPIRY_YEAR_MISSING, card.setCardExpiryMonth("01")::build);
        fails(CFError.CARD_CVV_MISSING, card.setCardExpiryYear("30")::build);
        // With all five fields set, build succeeds and the card reports the channel "link".
        assertEquals("link", card.setCVV("123").build().getChannel());

        // With cfCard set, a null number passes and build keeps it null, but the holder name is
        // still checked; an empty name fails just as a missing one does.
        card.setCfCard(true).setCardNumber(null);
        assertNull(card.build().getCardNumber());
        fails(CFError.CARD_HOLDER_NAME_MISSING, card.setCardHolderName("")::build);
    }

    @Test
    public void upiBuilderChecksModeBeforeId() throws Exception {
        CFSubsUpi.CFSubsUpiBuilder upi = new CFSubsUpi.CFSubsUpiBuilder();
        fails(CFError.UPI_MODE_MISSING, upi::build);
        fails(CFError.UPI_ID_MISSING, upi.setMode(CFSubsUpi.Mode.COLLECT)::build);
        assertEquals("a@upi", upi.setUPIID("a@upi").build().getUpiID());
    }

    @Test
    public void sessionNeedsOrderIdThenSessionId() {
        CFSession.CFSessionBuilder session = new CFSession.CFSessionBuilder();
        // The order ID is checked before the session ID even though only the session ID is set;
        // once the order ID is set, an empty session ID fails like a missing one.
        fails(CFError.ORDER_ID_MISSING, session.setPaymentSessionID("s")::build);
        fails(CFError.PAYMENT_SESSION_ID_MISSING, session.setOrderId("o").setPaymentSessionID("")::build);
    }
}
