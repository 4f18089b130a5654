/*
 * Wraps a CFSubsCard as the card payment method of a pay request; the card's values are read when
 * toJSON runs, not when the wrapper is built.
 */
package com.cashfree.pg.core.hidden.payment.model.request;

import com.cashfree.pg.base.IJSONModel;
import com.cashfree.pg.core.api.subscription.card.CFSubsCard;

import java.util.Map;

import org.json.JSONObject;

/**
 * The card payment method: {"card": {"channel", "card_number", "card_holder_name",
 * "card_expiry_mm", "card_expiry_yy", "card_cvv"}}.
 */
public final class SubsCardPaymentRequest implements IJSONModel {

    private final CFSubsCard cfSubsCard;

    public SubsCardPaymentRequest(CFSubsCard cfSubsCard) {
        this.cfSubsCard = cfSubsCard;
    }

    @Override
    public JSONObject toJSON() {
        // Map.of rejects null values with NullPointerException, so every card field, the channel
        // included, must be set before serializing.
        return new JSONObject(Map.of("card", new JSONObject(Map.of(
                "channel", cfSubsCard.getChannel(),
                "card_number", cfSubsCard.getCardNumber(),
                "card_holder_name", cfSubsCard.getCardHolderName(),
                "card_expiry_mm", cfSubsCard.getCardExpiryMonth(),
                "card_expiry_yy", cfSubsCard.getCardExpiryYear(),
                "card_cvv", cfSubsCard.getCardCvv()))));
    }

    /**
     * A request is only sent, never read.
     */
    @Override
    public void fromJSONObject(JSONObject data) {
    }
}
