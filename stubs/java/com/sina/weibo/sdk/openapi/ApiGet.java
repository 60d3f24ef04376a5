// Part of the stand-in for the Weibo SDK's open API calls: one HTTP GET on a new thread to the base
// URL from the system property "weibo.api.base"; not the real SDK.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

class ApiGet {
    static void get(final String pathAndQuery, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String base = System.getProperty("weibo.api.base", "https://api.weibo.com/2/");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
                    int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        listener.onWeiboException(new WeiboException("HTTP " + status));
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    String body = IOUtils.toString(in, StandardCharsets.UTF_8);
                    in.close();
                    listener.onComplete(body);
                } catch (IOException e) {
                    listener.onWeiboException(new WeiboException(e.toString()));
                }
            }
        }).start();
    }
}
