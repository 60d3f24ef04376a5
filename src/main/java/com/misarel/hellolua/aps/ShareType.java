/*
 * Maps the integer share codes 1 to 4 to delegate class names and lazily builds one ShareDelegate
 * per constant for APSManager.registerShare.
 */
package com.misarel.hellolua.aps;

import com.misarel.android.platform.ShareDelegate;
import com.misarel.android.utils.LogUtils;

public enum ShareType {

    WEIXIN(1, "com.misarel.android.platform.tencent.WeChatShareDelegate"),

    MITALK(2, "com.misarel.android.platform.xiaomi.MiGameShareDelegate"),

    /**
     * No delegate class, so getDelegate returns null without loading anything and registering code
     * 3 fails.
     */
    SINA_WEIBO(3, null),
    
    QIHOO(4, "com.misarel.android.platform.qihoo.QihooShareDelegate")
    ;

    private int type;
    private String delegateClazz;
    private String helperClazz;

    private ShareDelegate delegate;

    private ShareType(int type, String delegateClazz, String helperClazz ) {
        this.type = type;
        this.delegateClazz = delegateClazz;
        this.helperClazz = helperClazz;
    }

    private ShareType(int type, String delegateClazz) {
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
     * The first call loads the class under the constant's monitor; a load or construction failure
     * is logged, returns null and is retried on the next call.
     */
    public ShareDelegate getDelegate() {
        if(delegate == null && delegateClazz != null) {
            synchronized (this) {
                if(delegate == null) {
                    try {
                        delegate = (ShareDelegate) Class.forName(delegateClazz).newInstance();
                    } catch (Exception e) {
                        LogUtils.e(this.getClass().getSimpleName(), "getDelegate exception:%s", e.toString());
                    }
                }
            }
        }
        return delegate;
    }


    /**
     * Linear scan; unknown codes such as 5 return null.
     */
    public static ShareType typeOf(int type) {
        ShareType[] enums = ShareType.values();
        for (ShareType e : enums) {
            if (type == e.getType()) {
                return e;
            }
        }
        return null;
    }
}
