/*
 * Holds fixed identifiers for social login and sharing. These are the WX app ids and keys for each
 * channel prefix, channel codes, QQ login parameter names and values, and the MI platform name, id
 * and key. As interface fields they are implicitly public static final and are read without any
 * instance.
 */
package com.misarel.android.sns;

public interface SnsAppConstants {
	/*wxapi*/
	public static final String WX_APPID = "YOUR_WX_APPID";

	/*share*/
	public static final String DEFAULT_WX_APPID = "YOUR_WX_APPID";

	/**
	 * Each prefixed *_WX_APPID holds the id for one channel. Except for QIHOO, each pairs with a
	 * *_WX_APPKEY of the same prefix further down.
	 */
	public static final String QQ_WX_APPID = "YOUR_QQ_WX_APPID";

	public static final String SJ_WX_APPID = "YOUR_SJ_WX_APPID";

	public static final String WANDOUJIA_WX_APPID = "YOUR_WANDOUJIA_WX_APPID";

	public static final String DOOV_PRE_WX_APPID = "YOUR_DOOV_PRE_WX_APPID";

	public static final String HUAWEI_PRE_WX_APPID = "YOUR_HUAWEI_PRE_WX_APPID";

	public static final String COOLPAD_PRE_WX_APPID = "YOUR_COOLPAD_PRE_WX_APPID";

	public static final String LENOVO_PRE_WX_APPID = "YOUR_LENOVO_PRE_WX_APPID";

	public static final String QIHOO_WX_APPID = "YOUR_QIHOO_WX_APPID";

	public static final String MIPAD_WX_APPID = "YOUR_MIPAD_WX_APPID";

	public static final String JINLI_PRE_WX_APPID = "YOUR_JINLI_PRE_WX_APPID";

	public static final String ZTE_PRE_WX_APPID = "YOUR_ZTE_PRE_WX_APPID";
	
	/**
	 * Key counterparts of the ids above, matched to them by prefix.
	 */
	public static final String DEFAULT_WX_APPKEY = "YOUR_WX_APPKEY";

	public static final String QQ_WX_APPKEY = "YOUR_QQ_WX_APPKEY";

	public static final String SJ_WX_APPKEY = "YOUR_SJ_WX_APPKEY";

	public static final String WANDOUJIA_WX_APPKEY = "YOUR_WANDOUJIA_WX_APPKEY";

	public static final String DOOV_PRE_WX_APPKEY = "YOUR_DOOV_PRE_WX_APPKEY";

	public static final String HUAWEI_PRE_WX_APPKEY = "YOUR_HUAWEI_PRE_WX_APPKEY";

	public static final String COOLPAD_PRE_WX_APPKEY = "YOUR_COOLPAD_PRE_WX_APPKEY";

	public static final String LENOVO_PRE_WX_APPKEY = "YOUR_LENOVO_PRE_WX_APPKEY";

	public static final String MIPAD_WX_APPKEY = "YOUR_MIPAD_WX_APPKEY";

	public static final String JINLI_PRE_WX_APPKEY = "YOUR_JINLI_PRE_WX_APPKEY";

	public static final String ZTE_PRE_WX_APPKEY = "YOUR_ZTE_PRE_WX_APPKEY";


	/*login_by_other*/
	public static final String QQ_PLATFORM_NAME = "yingyongbao";

	/**
	 * Channel codes are kept as strings rather than as numeric types.
	 */
	public static final String CHANNEL_91 = "14076";

	public static final String CHANNEL_BAIDUAPP = "13744";

	public static final String CHANNEL_DUOKU = "12999";

	public static final String CHANNEL_HAO123 = "14446";

	public static final String CHANNEL_TIEBA = "14447";

	public static final String QQ_APPID = "YOUR_QQ_APPID";

	public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";

	/**
	 * QQ_EVN_TEST and QQ_EVN_RELEASE hold the two environment strings, test and release.
	 */
	public static final String QQ_EVN_TEST = "test";

	public static final String QQ_EVN_RELEASE = "release";


	public static final String QQ_SCOPE = "all";

	/**
	 * These hold QQ login field names as literal strings, such as "ret", "msg" and "access_token".
	 */
	public static final String QQ_MSG = "msg";

	public static final String QQ_RET = "ret";

	public static final String QQ_PF = "pf";

	public static final String QQ_PF_KEY = "pfkey";

	public static final String QQ_PF_VALUE = "openmobile_android-2001-android";

	/**
	 * Holds the same string as QQ_PF_KEY.
	 */
	public static final String QQ_PF_KEY_VALUE = "pfkey";

	public static final String QQ_ACCESS_TOKEN = "access_token";

	public static final String QQ_PAY_TOKEN = "pay_token";

	public static final String QQ_EXPIRES_IN = "expires_in";

	public static final String QQ_OPENID = "openid";

	public static final String QQ_LOGIN_OPENID = "login_openid";

	/**
	 * Shares the string "openid" with QQ_OPENID, so both name the same field.
	 */
	public static final String QQ_SESSION_ID = "openid";



	public static final String QQ_SESSION_TYPE = "kp_actoken";

	/* 登录平台名 */
	public static final String MI_PLATFORM_NAME = "mi";
	
	/* appid */    
    public static final int MI_APP_ID = 0;

    /* appkey */    
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";
}
