// Stand-in for the Weibo SDK's WeiboException: a failed sign-in or request; not the real SDK.
package com.sina.weibo.sdk.exception;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
