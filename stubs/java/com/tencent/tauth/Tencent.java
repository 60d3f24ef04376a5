// Stand-in for the QQ SDK's Tencent: keeps the QQ session in memory and starts the QQ app's
// (package com.tencent.mobileqq) sign-in for a result; not the real SDK.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final int REQUEST_LOGIN = 10101;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt; // epoch seconds
    private IUiListener loginListener;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        loginListener = listener;
        Intent intent = new Intent("qqstub.action.LOGIN");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("qq_app_id", appId);
        intent.putExtra("qq_scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * RESULT_OK gives the listener the reply's extras as a JSONObject and, when ret is 0, starts the
     * session from openid, access_token and expires_in (seconds from now); any other result is a cancel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN || loginListener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            loginListener.onCancel();
            return;
        }
        JSONObject json = new JSONObject();
        Bundle extras = data.getExtras();
        try {
            for (String key : extras.keySet()) {
                json.put(key, extras.get(key));
            }
        } catch (JSONException e) {
            loginListener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        if (json.optInt("ret", -1) == 0) {
            openId = json.optString("openid");
            accessToken = json.optString("access_token");
            expiresAt = System.currentTimeMillis() / 1000 + json.optLong("expires_in");
        }
        loginListener.onComplete(json);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn is the lifetime left in seconds from now, as a decimal string. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresAt = System.currentTimeMillis() / 1000 + Long.parseLong(expiresIn);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isSessionValid() {
        return accessToken != null && expiresAt > System.currentTimeMillis() / 1000;
    }

    public String getAppId() {
        return appId;
    }

    /** Null until both openid and access token are set. */
    public QQToken getQQToken() {
        if (openId == null || accessToken == null) {
            return null;
        }
        return new QQToken(appId, openId, accessToken);
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    public void startAppbar(Activity activity, String sub) {
        Intent intent = new Intent("qqstub.action.APPBAR");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("qq_app_id", appId);
        intent.putExtra("qq_appbar_sub", sub);
        activity.startActivity(intent);
    }
}
