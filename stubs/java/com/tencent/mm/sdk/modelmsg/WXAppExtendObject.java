// Stand-in for the WeChat SDK's WXAppExtendObject: app info text to share; not the real SDK.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.MediaObject {
    public String extInfo;
}
