/*
 * Shared string keys: login profile parameter names, payment result field names, and names ending
 * in _PREFS used by platform code.
 */
package com.misarel.android.platform;

public final class PlatformConstants {
    public static final String PARAM_ACCESS_TOKEN = "accessToken";
    public static final String PARAM_OPEN_ID = "openId";
    public static final String PARAM_HEAD_URL = "headUrl";
    public static final String PARAM_NICK_NAME = "nick";

    /**
     * Key names for payment result fields such as the trade id, order id, channel id and detail.
     */
    public static final String PAYMENT_TRADE_ID = "tradeId";
    public static final String PAYMENT_ORDER_ID = "orderId";
    public static final String PAYMENT_CHANNEL_ID = "channelId";
    public static final String PAYMENT_DETAIL = "detail";

    public static final String PRE_PKG_PREFS = "pre_package_info";
    public static final String WDJ_SHARED_PREFS = "wdj_count_info";
    public static final String JINGLI_SHARED_PREFS = "jingli_count_info";
    public static final String MIGAME_SHARED_PREFS = "migame_count_info";
    public static final String QIHOO_SHARED_PREFS = "360_count_info";
}
