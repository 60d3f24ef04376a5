package com.misarel.android.utils;

/**
 * Answer of an asynchronous HTTP call: the body on a 2xx status, otherwise the status (0 without
 * a connection), a message and the body if any.
 */
public interface HttpCallback {
    public void onSuccess(String response);

    public void onError(int statusCode, String message, String detail);
}
