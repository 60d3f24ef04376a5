/*
 * Runs the app's startup sequence on behalf of the Application object. attachBaseContext installs
 * the crash handler and loads metadata and the startup configuration. From that configuration it
 * sets the platform type and the log switch, registers platform helper classes by name, and
 * forwards to the social platform proxy. onCreate then may load a native library and forwards the
 * create event. attachBaseContext must run first, because onCreate reads the platform type it
 * stores in MainActivityHolder.
 */
package com.misarel.AndroidAnimal;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.misarel.android.ApplicationHelper;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.utils.LogUtils;
import com.misarel.hellolua.StartupConfig;
import com.misarel.hellolua.aps.APSManager;
import com.misarel.hellolua.aps.proxy.SocialPlatformHelperProxy;

public class MainAppWrapper {
    static final String LOG_TAG = "MainAppContext";

    /**
     * Timestamp of the last checkpoint; it is set in attachBaseContext and moved forward by each
     * logTime call, so each logged duration covers one step rather than the total since start.
     */
    private long startTime;
    Application app;

    public MainAppWrapper(Application app) {
        this.app = app;
    }

    /**
     * Logs the milliseconds since the previous checkpoint and then resets the checkpoint; with
     * startTime 1000 and now 1040 it logs 40, and the next step is measured from 1040.
     */
    private void logTime(String flag) {
        long p = System.currentTimeMillis();
        LogUtils.i(LOG_TAG, "MainApplication " + flag + " " + (p - startTime));
        startTime = p;
    }

    public void attachBaseContext(Context base) {
        LogUtils.i(LOG_TAG, "MainApplication attachBaseContext begin");
        startTime = System.currentTimeMillis();
        ApplicationHelper.initJavaCrashHandler(app);
        logTime("initJavaCrashHandler...");
        MetaInfo.init(app);
        logTime("MetaInfo init...");
        // When the APK UUID check reports a change, the config file is first extracted from
        // assets, and StartupConfig is initialized only if that extraction succeeds; otherwise
        // StartupConfig is initialized without extracting anything.
        if (ApplicationHelper.isApkUUidChanged(app)) {
            boolean handleSuccess = ApplicationHelper.extractAssetsToFile(app, "StartupConfig.plist");
            if (handleSuccess) {
                StartupConfig.init(app);
                logTime("init StartupConfig");
            }
        } else {
            StartupConfig.init(app);
            logTime("init StartupConfig");
        }
        // Reads the platform name from StartupConfig, so it must follow the initialization above;
        // the platform type stored here is read by initSocialPlatformFactory and by onCreate.
        MainActivityHolder.setPlatformType(PlatformType.platformTypeOf(StartupConfig.getPlatformName()));
        LogUtils.setLogEnable(StartupConfig.isLocalDevelopMode());
        initSocialPlatformFactory();
        SocialPlatformHelperProxy.getInstance().onAppAttachBaseContext(app,base);
        logTime("SocialPlatformHelperProxy:onAppAttachBaseContext init...");
    }

    public void onCreate() {
        // The native library is loaded only on CMGAME builds when ART is not in use; a missing
        // library raises LinkageError, which is logged and leaves the cmgame flag unset, and
        // startup continues.
        if (MainActivityHolder.PLATFORM == PlatformType.CMGAME) {
            try {
                boolean useArt = APSManager.isArtInUse();
                if (!useArt) {
                    System.loadLibrary("megjb");
                    MainActivityHolder.setCmgame(true);
                }
            } catch (LinkageError e) {
                Log.w(LOG_TAG, "==========megjb not found.===========");
            }
            LogUtils.i(LOG_TAG, "load cmgame Library");
        }
        LogUtils.i(LOG_TAG, "MainApplication onCreate begin");
        SocialPlatformHelperProxy.getInstance().onApplicationCreate(app);
        logTime("SocialPlatformHelperProxy:onApplicationCreate init...");
    }

    /**
     * 注册各个平台的需要的SocialPlatformHelper实例.
     */
    private void initSocialPlatformFactory() {
        // Helpers are registered by fully qualified class name. Weibo login starts enabled and is
        // turned off for QQ, Qihoo 360 and Wandoujia; Baidu and all other platforms keep it, so
        // their registrations end with the Weibo helper.
        boolean weiboLogin = true;
        if (PlatformType.isBaiduPlatform()) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.hellolua.duoku.DuokuSocialPlatform");
        } else if (PlatformType.isQQPlatform()) {
            weiboLogin = false;
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.tencent.TencentSocialPlatform");
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.agsdk.AgsdkPlatformHelper");
        } else if (MainActivityHolder.PLATFORM == PlatformType.QIHOO360) {
            weiboLogin = false;
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.qihoo.QihooSocialPlatform");
        } else if (MainActivityHolder.PLATFORM == PlatformType.WANDOUJIA) {
            weiboLogin = false;
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.wandoujia.WandoujiaSocialPlatform");
        }

        //微博登录
        if (weiboLogin) {
            APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.weibo.WeiboSocialPlatformHelper");
        }
    }
}
