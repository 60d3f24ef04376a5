// Stand-in for the QQ SDK's session token: app id, openid and access token of a signed-in user;
// not the real SDK.
package com.tencent.tauth;

public class QQToken {
    public final String appId;
    public final String openId;
    public final String accessToken;

    QQToken(String appId, String openId, String accessToken) {
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
