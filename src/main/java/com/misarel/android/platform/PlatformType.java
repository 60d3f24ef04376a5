/*
 * Lists each distribution channel with its channel name and WX app id. It also resolves a channel
 * name string to a type and tests the current PLATFORM against the QQ/YYB and Baidu groups.
 */
package com.misarel.android.platform;

import com.misarel.android.MainActivityHolder;

public enum PlatformType {
    QQ("yingyongbao", "YOUR_WX_APP_ID_QQ"),
    YYB_CENTER("yybcenter", "YOUR_WX_APP_ID_QQ"),
    YYB_MARKET("yybmarket", "YOUR_WX_APP_ID_QQ"),
    YYB_JINSHAN("yybjinshan", "YOUR_WX_APP_ID_QQ"),
    YYB_BROWSER("yybbrowser", "YOUR_WX_APP_ID_QQ"),
    YYB_ZONE("yybzone", "YOUR_WX_APP_ID_QQ"),
    MI("mi", "YOUR_WX_APP_ID_DEFAULT"),
    DUOKU("duoku", "YOUR_WX_APP_ID_DEFAULT"),
    WANDOUJIA("wandoujia", "YOUR_WX_APP_ID_WANDOUJIA"),
    HE("he", "YOUR_WX_APP_ID_DEFAULT"),
    MOBILE_MM("mobilemm", "YOUR_WX_APP_ID_DEFAULT"),
    SPRING_MM("springmm", "YOUR_WX_APP_ID_DEFAULT"),
    ANDROID_MM("androidmm", "YOUR_WX_APP_ID_DEFAULT"),
    QIHOO360("360", "YOUR_WX_APP_ID_QIHOO360"),
    CT_189STORE("189store", "YOUR_WX_APP_ID_DEFAULT"),
    CMGAME("cmgame", "YOUR_WX_APP_ID_DEFAULT"),
    BAIDUAPP("baiduapp", "YOUR_WX_APP_ID_DEFAULT"),
    MIPAD("mipad", "YOUR_WX_APP_ID_MIPAD"),
    BAIDU_91("91", "YOUR_WX_APP_ID_DEFAULT"),
    HAO_123("hao123", "YOUR_WX_APP_ID_DEFAULT"),
    BAIDU_TIEBA("tieba", "YOUR_WX_APP_ID_DEFAULT"),

    JINLI_PRE("jinli_pre", "YOUR_WX_APP_ID_JINLI_PRE"),
    HUAWEI_PRE("huawei_pre", "YOUR_WX_APP_ID_HUAWEI_PRE"),
    ZX_PRE("zte_pre", "YOUR_WX_APP_ID_ZX_PRE"),
    COOLPAD_PRE("coolpad_pre", "YOUR_WX_APP_ID_COOLPAD_PRE"),
    LENOVO_PRE("lenovo_pre", "YOUR_WX_APP_ID_LENOVO_PRE"),
    DOOV_PRE("doov_pre", "YOUR_WX_APP_ID_DOOV_PRE"),
    MITALK("mitalk", "YOUR_WX_APP_ID_DEFAULT"),
    CUCCWO("cuccwo", "YOUR_WX_APP_ID_DEFAULT"),
    SJ("sj", "YOUR_WX_APP_ID_SJ");

    /**
     * Channel name matched by platformTypeOf. No two constants share a name, even ignoring case,
     * so at most one constant can match.
     */
    private String pfName;
    private String wXAppId;

    private PlatformType(String pfName, String wXappId) {
        this.pfName = pfName;
        this.wXAppId = wXappId;
    }

    /**
     * Case-insensitive; a null argument never matches.
     */
    public boolean matchPfName(String pfName) {
        return this.pfName.equalsIgnoreCase(pfName);
    }

    public String getPfName() {
        return pfName;
    }

    public String getWXappId() {
        return wXAppId;
    }
    
    /**
     * Scans the constants in declaration order, and an unknown or null name falls back to HE, so
     * the result is never null. For example, YYBMarket gives YYB_MARKET, and foo gives HE.
     */
    public static PlatformType platformTypeOf(String pfName) {
        PlatformType[] types = PlatformType.values();
        for(PlatformType type : types) {
            if(type.matchPfName(pfName)) {
                return type;
            }
        }
        return HE;
    }

    /**
     * True for the six QQ and YYB constants, the same set that PlatformHelper maps to one app id.
     */
    public static boolean isQQPlatform() {
        return MainActivityHolder.PLATFORM == YYB_CENTER || MainActivityHolder.PLATFORM == YYB_MARKET
                || MainActivityHolder.PLATFORM == YYB_JINSHAN || MainActivityHolder.PLATFORM == YYB_BROWSER
                || MainActivityHolder.PLATFORM == YYB_ZONE || MainActivityHolder.PLATFORM == QQ;
    }

    /**
     * True only for DUOKU, BAIDUAPP, BAIDU_91, HAO_123 and BAIDU_TIEBA.
     */
    public static boolean isBaiduPlatform() {
        return MainActivityHolder.PLATFORM == DUOKU || MainActivityHolder.PLATFORM == BAIDUAPP
                || MainActivityHolder.PLATFORM == BAIDU_91 || MainActivityHolder.PLATFORM == HAO_123
                || MainActivityHolder.PLATFORM == BAIDU_TIEBA;
    }
}
