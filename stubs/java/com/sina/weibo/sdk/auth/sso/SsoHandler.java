// Stand-in for the Weibo SDK's SsoHandler: starts the Weibo app's (package com.sina.weibo) sign-in
// for a result and maps that result to the listener; not the real SDK.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final int REQUEST_CODE_SSO = 32973;

    private final Activity activity;
    private final WeiboAuth auth;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        this.activity = activity;
        this.auth = auth;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent("weibostub.action.SSO_LOGIN");
        intent.setPackage("com.sina.weibo");
        intent.putExtra("weibo_app_key", auth.appKey);
        intent.putExtra("weibo_redirect_url", auth.redirectUrl);
        intent.putExtra("weibo_scope", auth.scope);
        activity.startActivityForResult(intent, REQUEST_CODE_SSO);
    }

    /** OK passes the reply's extras to onComplete, a cancel goes to onCancel, any other result is an error. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onWeiboException(new WeiboException("sign-in failed, result " + resultCode));
        }
    }
}
