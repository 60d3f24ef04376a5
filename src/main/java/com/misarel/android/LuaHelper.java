/*
 * Connects Java to a LuaJava state. initLuaEnv creates a state and sets the ready flag;
 * callOnCrashOccurredHandler then asks the Lua global onAnimalCrashOccurred whether a crash should
 * end the app. The array factories return zero- or null-filled Java arrays.
 */
package com.misarel.android;

import android.util.Log;

import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

/**
 * Helper class for lua
 *
 */
public class LuaHelper {
    final static String TAG = LuaHelper.class.getName();
    static boolean hasInitLuaEnv = false;

    public static void initLuaEnv() {
        LuaState L = LuaStateFactory.newLuaState();
        L.openLibs();
        hasInitLuaEnv = true;
        Log.d(TAG, "initLuaEnv successfully");
    }

    public static int[] createIntArray(int size) {
        return new int[size];
    }

    public static double[] createDoubleArray(int size) {
        return new double[size];
    }

    public static float[] createFloatArray(int size) {
        return new float[size];
    }

    public static String[] createStringArray(int size) {
        return new String[size];
    }

    /**
     * Returns true, meaning exit, unless Lua was set up, state 0 is open, the global is a function
     * and it returns a boolean. The function is called with the crash text and false, and one
     * result is kept.
     */
    public static boolean callOnCrashOccurredHandler(String crashLog) {
        boolean shouldExit = true;

        if (!hasInitLuaEnv) {
            return shouldExit;
        }

        try {
            LuaState L = LuaStateFactory.getExistingState(0);

            if (L == null || L.isClosed()) {
                return shouldExit;
            }

            //get function
            L.getGlobal("onAnimalCrashOccurred");
            if (L.isFunction(-1)) {

                L.pushString(crashLog);
                L.pushBoolean(false);
                L.call(2, 1);

                if (L.isBoolean(-1)) {
                    shouldExit = L.toBoolean(-1);
                }
            }

            // Removes the top value: the result after a call, or the global itself when it was not
            // a function.
            L.pop(1);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return shouldExit;
    }
}
