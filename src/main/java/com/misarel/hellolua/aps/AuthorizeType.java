/*
 * Maps the integer authorization codes 1 to 5 to delegate class names and lazily builds one
 * AuthorizeDelegate per constant, which APSManager.registerAuthor stores.
 */
package com.misarel.hellolua.aps;

import com.misarel.android.platform.AuthorizeDelegate;
import com.misarel.android.utils.LogUtils;

public enum AuthorizeType {

    SINA(1, "com.misarel.android.platform.weibo.WeiboAuthorizeDelegate"),

    QQ(2, "com.misarel.android.platform.tencent.TencentAuthorizeDelegate"),

    WDJ(3, "com.misarel.android.platform.wandoujia.WandoujiaAuthorizeDelegate"),

    MI(4, "com.misarel.android.platform.xiaomi.MiGameAuthorizeDelegate"),

    QIHOO(5, "com.misarel.android.platform.qihoo.QihooAuthorizeDelegate");

    private int type;
    private String delegateClazz;
    private String helperClazz;

    /**
     * Cached per constant, so every caller of getDelegate on the same constant shares one
     * instance.
     */
    private AuthorizeDelegate delegate;

    private AuthorizeType(int type, String delegateClazz, String helperClazz ) {
        this.type = type;
        this.delegateClazz = delegateClazz;
        this.helperClazz = helperClazz;
    }

    private AuthorizeType(int type, String delegateClazz ) {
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
     * Builds the instance on first use under the constant's own monitor, so concurrent first calls
     * create only one. If the class is absent or its construction throws, the error is logged,
     * null is returned and the next call tries again.
     */
    public AuthorizeDelegate getDelegate() {
        if(delegate == null && delegateClazz != null) {
            synchronized (this) {
                if(delegate == null) {
                    try {
                        delegate = (AuthorizeDelegate) Class.forName(delegateClazz).newInstance();
                    } catch (Exception e) {
                        LogUtils.e(this.getClass().getSimpleName(), "getDelegate exception:%s", e.toString());
                    }
                }
            }
        }
        return delegate;
    }


    /**
     * Linear scan over the constants; an unknown code such as 0 or 6 returns null rather than
     * throwing.
     */
    public static AuthorizeType typeOf(int type) {
        AuthorizeType[] enums = AuthorizeType.values();
        for (AuthorizeType e : enums) {
            if (type == e.getType()) {
                return e;
            }
        }
        return null;
    }
}
