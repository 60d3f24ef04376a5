package com.misarel.android.platform;

import com.misarel.android.InvokeCallback;

import java.util.Map;

/**
 * Payment contract per platform. buy answers the callback, on success with a PaymentResult map.
 */
public interface PaymentDelegate {
    public String generateOrderId();

    public void buy(String tradeId, Map<String, Object> params, InvokeCallback callback);
}
