package com.misarel.android.platform;

import com.misarel.android.MainActivityHolder;

public class PlatformHelper {
    /**
     * Picks the WeChat app id for the current platform. All six QQ/YYB channels share one id, and
     * unlisted platforms get their PlatformType's own id, such as a pre-installed channel's.
     */
    public static String getWXAppId() {
        String wxAppId;
        switch (MainActivityHolder.PLATFORM) {
            case QQ:
            case YYB_CENTER:
            case YYB_MARKET:
            case YYB_JINSHAN:
            case YYB_BROWSER:
            case YYB_ZONE:
                wxAppId = "YOUR_WX_APP_ID_QQ";
                break;
            case WANDOUJIA:
                wxAppId = "YOUR_WX_APP_ID_WANDOUJIA";
                break;
            case QIHOO360:
                wxAppId = "YOUR_WX_APP_ID_QIHOO360";
                break;
            case MIPAD:
                wxAppId = "YOUR_WX_APP_ID_MIPAD";
                break;
            default:
                wxAppId = MainActivityHolder.PLATFORM.getWXappId();
                break;
        }
        return wxAppId;
    }
}
