// Stand-in for the WeChat SDK's WXWebpageObject: a web page URL to share; not the real SDK.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.MediaObject {
    public String webpageUrl;
}
