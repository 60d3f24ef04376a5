package com.misarel.android;

/**
 * The result callback the game's Lua hands to Java calls. One of the three methods answers each
 * call.
 */
public interface InvokeCallback {
    public void onSuccess(Object result);

    public void onError(int errorCode, String errExtra);

    public void onCancel();
}
