package com.misarel.android.utils;

import android.content.Intent;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.youku.YoukuWebviewActivity;

public class DialogUtil {

    /**
     * The callback of the open web page. MainActivity.onActivityResult hands it the page's
     * animal://shareToWeixin?x query once and clears it; the page's return button clears it too.
     */
    public static InvokeCallback shareCallback;

    /**
     * Opens url in YoukuWebviewActivity for request 400001. May be called from any thread.
     */
    public static void showWebView(final String url, InvokeCallback callback) {
        shareCallback = callback;
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivityHolder.ACTIVITY, YoukuWebviewActivity.class);
                intent.putExtra(YoukuWebviewActivity.HTML_CONTENT, url);
                MainActivityHolder.ACTIVITY.startActivityForResult(intent, 400001);
            }
        });
    }
}
