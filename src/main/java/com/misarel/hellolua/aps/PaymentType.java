/*
 * Maps the integer payment codes 1 to 13 to delegate class names and lazily builds one
 * PaymentDelegate per constant, which APSManager.registerPayment stores. Unlike the other type
 * enums, it refuses two constants when running on ART.
 */
package com.misarel.hellolua.aps;

import com.misarel.android.platform.PaymentDelegate;
import com.misarel.android.utils.LogUtils;

public enum PaymentType {

    /**
     * This class name is also the one APSManager.getChinaMobileChannelId reflects on to read the
     * channel id.
     */
    CHINA_MOBILE(1, "com.misarel.android.operatorpayment.iap.IAPPayment"),

    CHINA_UNICOM(2, "com.misarel.android.operatorpayment.uni.UniPayment"),

    CHINA_TELECOM(3, "com.misarel.android.operatorpayment.telecom.TelecomPayment"),

    WDJ(4, "com.misarel.android.platform.wandoujia.WandoujiaPaymentDelegate"),

    QQ(5, "com.misarel.android.platform.tencent.TencentPaymentDelegate"),

    MI(6, "com.misarel.android.platform.xiaomi.MiGamePaymentDelegate"),

    QIHOO(7, "com.misarel.android.platform.qihoo.QihooPaymentDelegate"),
    
    MDO(8, "com.misarel.android.operatorpayment.chinamobile.MdoPaymentDelegate"),
    
    CHINA_MOBILE_GAME(9, "com.misarel.android.operatorpayment.cmgame.CMGamePayment"),
    
    DUOKU(10, "com.misarel.hellolua.duoku.DuokuPaymentDelegate"),

    WECHAT(11, "com.misarel.android.wechat.WechatPaymentDelegate"),     // 微信支付


    ALIPAY(12, "com.misarel.android.alipay.AliPaymentDelegate"),        // 支付宝

    WO3PAY(13, "com.misarel.android.operatorpayment.uni.UniMultiPayment");

    private int type;
    private String delegateClazz;
    private String helperClazz;

    /**
     * Shared by all callers once built; stays null after a failed load.
     */
    private PaymentDelegate delegate;
    
    private static String TAG = PaymentType.class.getSimpleName();

    private PaymentType(int type, String delegateClazz, String helperClazz ) {
        this.type = type;
        this.delegateClazz = delegateClazz;
        this.helperClazz = helperClazz;
    }

    private PaymentType(int type, String delegateClazz) {
        this(type, delegateClazz, null);
    }

    public int getType() {
        return type;
    }

    public String getDelegateClazz() {
        return delegateClazz;
    }

    public String getHelperClazz() {
        return helperClazz;
    }

    /**
     * Code 2 or 9 on ART returns null before any loading and without caching, so every call
     * repeats the check and registering those codes fails there. Other constants load their class
     * once under their own monitor; a failure is logged and leaves the field null, so the next
     * call retries.
     */
    public PaymentDelegate getDelegate() {
        if(delegate == null && delegateClazz != null) {
        	
        	if(APSManager.isArtInUse()&&(CHINA_MOBILE_GAME == this || CHINA_UNICOM == this))
        	{
    			LogUtils.e(TAG, "art mode, payment delegate get delegate failed! type=" + type);
        		return null;
        	}
        		
        	
            synchronized (this) {
                if(delegate == null) {
                    try {
                    	
                        delegate = (PaymentDelegate) Class.forName(delegateClazz).newInstance();
                    	
                    } catch (Exception e) {
                        LogUtils.e(this.getClass().getSimpleName(), "getDelegate exception: " + e.toString());
                    }
                }
            }
        }
        return delegate;
    }


    /**
     * Scans values() for the matching code; codes outside 1 to 13, such as 14, return null.
     */
    public static PaymentType typeOf(int type) {
        PaymentType[] enums = PaymentType.values();
        for (PaymentType e : enums) {
            if (type == e.getType()) {
                return e;
            }
        }
        return null;
    }
}
