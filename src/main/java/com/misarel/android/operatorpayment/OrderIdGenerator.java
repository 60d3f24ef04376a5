package com.misarel.android.operatorpayment;

import java.util.UUID;

public class OrderIdGenerator {
    /**
     * A new random id at each call: 32 hex digits.
     */
    public static String genOrderId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
