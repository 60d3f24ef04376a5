// Stand-in for the QQ SDK's UserInfo: GET user/get_user_info on a new thread to the base URL from
// the system property "tencent.api.base", with access_token, openid and appid; not the real SDK.
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** The JSON body goes to onComplete as a JSONObject; an HTTP status other than 200 or an I/O or JSON failure to onError. */
    public void getUserInfo(final IUiListener listener) {
        final String query = "user/get_user_info?access_token=" + Uri.encode(token.accessToken)
                + "&openid=" + Uri.encode(token.openId) + "&appid=" + Uri.encode(token.appId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String base = System.getProperty("tencent.api.base", "https://graph.qq.com/");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(base + query).openConnection();
                    int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        listener.onError(new UiError(status, "HTTP " + status, null));
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    String body = IOUtils.toString(in, StandardCharsets.UTF_8);
                    in.close();
                    listener.onComplete(new JSONObject(body));
                } catch (IOException | JSONException e) {
                    listener.onError(new UiError(-1, e.toString(), null));
                }
            }
        }).start();
    }
}
