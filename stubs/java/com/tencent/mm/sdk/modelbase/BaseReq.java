// Stand-in for the WeChat SDK's BaseReq: a request with a type and a transaction id; not the real SDK.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
    public String transaction;
    private final int type;

    public BaseReq(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
