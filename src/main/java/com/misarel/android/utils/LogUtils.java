package com.misarel.android.utils;

import android.util.Log;

/**
 * Logging switch over android.util.Log. v, d, i and w print only while enabled (off until
 * setLogEnable(true)); e always prints.
 */
public class LogUtils {
    private static boolean logEnable = false;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void v(String tag, String msg) {
        if (logEnable) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (logEnable) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logEnable) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (logEnable) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * The message is String.format(format, args).
     */
    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
