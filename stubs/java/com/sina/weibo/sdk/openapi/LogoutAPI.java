// Stand-in for the Weibo SDK's LogoutAPI: GET account/end_session.json with access_token; not the
// real SDK.
package com.sina.weibo.sdk.openapi;

import android.net.Uri;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {
    private final Oauth2AccessToken token;

    public LogoutAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void logout(RequestListener listener) {
        ApiGet.get("account/end_session.json?access_token=" + Uri.encode(token.getToken()), listener);
    }
}
