/*
 * The Android application entry point, which hands all startup work to MainAppWrapper; the wrapper
 * is created in attachBaseContext, which the framework calls before onCreate, so appWrapper is
 * already set when onCreate uses it.
 */
package com.misarel.AndroidAnimal;

import android.app.Application;
import android.content.Context;

import com.misarel.android.utils.LogUtils;

/**
 * application 初始化比MainActivity启动时间更早，
 * 有些初始化工作提前到applicaition中做
 */
public class MainApplication extends Application {

    private static final String LOG_TAG = "MainApplication";

    private MainAppWrapper appWrapper;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appWrapper = new MainAppWrapper(this);
        appWrapper.attachBaseContext(base);
        LogUtils.i(LOG_TAG, "MainApplication super.attachBaseContext init...");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appWrapper.onCreate();
        LogUtils.i(LOG_TAG, "MainApplication super.onCreate init...");
    }

}
