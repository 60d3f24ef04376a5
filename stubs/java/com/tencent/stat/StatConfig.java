// Stand-in for the Tencent statistics SDK's StatConfig: settings are taken and ignored (nothing is
// reported), and getMid gives an id made once and kept in the "tencent_stat" preferences; not the
// real SDK.
package com.tencent.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class StatConfig {
    public static void setDebugEnable(boolean enable) {
    }

    public static void setAutoExceptionCaught(boolean caught) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }

    public static synchronized String getMid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("tencent_stat", Context.MODE_PRIVATE);
        String mid = prefs.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString();
            prefs.edit().putString("mid", mid).commit();
        }
        return mid;
    }
}
