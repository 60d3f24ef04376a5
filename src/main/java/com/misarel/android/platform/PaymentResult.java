package com.misarel.android.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * The success answer of a payment, handed to the callback as asMap().
 */
public class PaymentResult {
    private final String orderId;
    private final String tradeId;
    private final String consumerName;
    private final Map<?, ?> detail;

    private PaymentResult(String orderId, String tradeId, String consumerName, Map<?, ?> detail) {
        this.orderId = orderId;
        this.tradeId = tradeId;
        this.consumerName = consumerName;
        this.detail = detail;
    }

    /**
     * detail is the payment SDK's own result, or null.
     */
    public static PaymentResult createResult(String orderId, String tradeId, String consumerName,
                                             Map<?, ?> detail) {
        return new PaymentResult(orderId, tradeId, consumerName, detail);
    }

    /**
     * The consumer name goes under PAYMENT_CHANNEL_ID.
     */
    public Map<String, Object> asMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(PlatformConstants.PAYMENT_ORDER_ID, orderId);
        map.put(PlatformConstants.PAYMENT_TRADE_ID, tradeId);
        map.put(PlatformConstants.PAYMENT_CHANNEL_ID, consumerName);
        map.put(PlatformConstants.PAYMENT_DETAIL, detail);
        return map;
    }
}
