/*
 * Forwards activity resume and pause events to the static onResume and onPause methods of a
 * statistics class that is looked up by reflection, and does nothing when that class or its
 * methods cannot be found. Both public methods go through hasDefinition, which does the lookup on
 * the first call only and caches the two Method objects and the outcome in static fields. Any
 * exception from the lookup or from an invocation is logged and swallowed.
 */
package com.misarel.android.platform.cmcc;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class CMCCDataStatisticsProxy {

    private static Method resumeMethod;
    private static Method pauseMethod;
    private static boolean hasInit;
    private static boolean hasDefinition;
    private static final String TAG = "IAPPayment";

    public static void onActivityResume(Activity activity) {
        Log.d(TAG, "onActivityResume 1");
        if (hasDefinition()) {
            try {
                Log.d(TAG, "onActivityResume 6");
                // The null receiver works because the looked-up methods are static, and the
                // Activity is accepted as the Context parameter they were found with.
                resumeMethod.invoke(null, activity);
            } catch (Exception e) {
                Log.d(TAG, "onActivityResume 7");
                Log.d(TAG, "onActivityResume failed");
            }
        }
    }

    public static void onActivityPause(Activity activity) {
        if (hasDefinition()) {
            try {
                pauseMethod.invoke(null, activity);
            } catch (Exception e) {
                Log.d(TAG, "onActivityPause failed");
            }
        }
    }

    private static boolean hasDefinition() {
        Log.d(TAG, "onActivityResume 2");
        if (!hasInit) {

            Log.d(TAG, "onActivityResume 3");
            // hasInit is set before the lookup, so a failed lookup is not retried on later calls.
            // The result stays false for the life of the process.
            hasInit = true;
            // Starts out true and is cleared only in the catch below, so both Method fields are
            // non-null whenever this stays true.
            hasDefinition = true;
            try {
                Log.d(TAG, "onActivityResume 4");
                Class<?> mobileAgent = Class.forName("com.chinaMobile.MobileAgent");

                resumeMethod = mobileAgent.getMethod("onResume", Context.class);
                pauseMethod = mobileAgent.getMethod("onPause", Context.class);
            } catch (Exception e) {
                Log.d(TAG, "onActivityResume 5");
                hasDefinition = false;
                Log.d(TAG, "CMCC Statistics init failed");
            }
        }

        return hasDefinition;
    }

}
