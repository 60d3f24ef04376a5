// Stand-in for the WeChat SDK's WXTextObject: text to share; not the real SDK.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.MediaObject {
    public String text;
}
