// Stand-in for the Weibo SDK's UsersAPI: GET users/show.json with access_token and uid; not the real SDK.
package com.sina.weibo.sdk.openapi;

import android.net.Uri;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
    private final Oauth2AccessToken token;

    public UsersAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(long uid, RequestListener listener) {
        ApiGet.get("users/show.json?access_token=" + Uri.encode(token.getToken()) + "&uid=" + uid, listener);
    }
}
