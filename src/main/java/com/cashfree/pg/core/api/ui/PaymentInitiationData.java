package com.cashfree.pg.core.api.ui;

import com.cashfree.pg.core.api.state.PaymentMode;

/**
 * What the verification sheet is shown for.
 */
public record PaymentInitiationData(PaymentMode paymentMode) {
}
