// Stand-in for the Tencent statistics SDK's StatService: logs each page resume and pause (tag
// "StatService") and reports nothing; not the real SDK.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }
}
