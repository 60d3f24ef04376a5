package com.misarel.android.operatorpayment;

import com.misarel.android.platform.PaymentDelegate;

/**
 * A carrier or wallet payment. The consumer name goes into the result's PAYMENT_CHANNEL_ID.
 */
public interface OPPayment extends PaymentDelegate {
    public String getConsumerName();
}
