package com.cashfree.pg.core.api.ui;

import org.json.JSONObject;

/**
 * Receives what the card number field knows about the number typed so far: cardLength,
 * luhnCheckInfo and, once looked up, cardBinInfo.
 */
public interface ICardInfo {

    void onInfo(JSONObject cardInfo);
}
