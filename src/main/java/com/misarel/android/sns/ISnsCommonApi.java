package com.misarel.android.sns;

import android.content.Intent;

import com.misarel.android.InvokeCallback;

import java.util.Map;

/**
 * Common face of a social network SDK: activity events forwarded to it, session and payment calls.
 */
public interface ISnsCommonApi {
    public void init();

    public void onNewIntent(Intent intent);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onStop();

    public void snsInit(InvokeCallback callback);

    public void snsLogin(InvokeCallback callback);

    public void snsLogout(InvokeCallback callback);

    public boolean isLogin();

    public void buy(Map<String, String> params, InvokeCallback callback);
}
