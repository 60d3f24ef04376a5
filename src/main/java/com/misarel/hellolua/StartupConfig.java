/*
 * Holds process-wide startup settings loaded from StartupConfig.plist, read either from the app's
 * assets or from a given working directory, in static fields exposed through static getters. Both
 * loaders parse the file and pass it to init(PlistDictionary), which overwrites every field; the
 * call made last wins. Until an init succeeds, booleans read false and strings read null. A parse
 * or read failure is logged and swallowed, leaving the fields as they were, apart from any already
 * assigned before the failure.
 */
package com.misarel.hellolua;

import android.content.Context;
import android.util.Log;

import com.misarel.android.PlistDictionary;

import java.io.File;

public class StartupConfig {
    /**
     * Plain static fields with no synchronisation, written only by init(PlistDictionary) and read
     * through the getters.
     */
    private static boolean LocalDevelopMode;
    private static boolean DisplayFps;
    private static String  ResolutionPolicy;
    /**
     * In MainActivity this decides whether the library is re-extracted when the APK UUID changes,
     * and is passed to loadLibrary.
     */
    private static boolean ExternalLibLoaderEnabled;
    private static boolean LogServiceEnabled;
    private static String  LogUploadUrl;
    private static boolean CIServiceEnabled;
    private static String  CIServiceUrl;
    /**
     * DcUrl and DcUniqueKey are the two arguments MainActivity passes to DcSender.init.
     */
    private static String  DcUrl;
    private static String  DcUniqueKey;
    private static String  StaticSettingsUrl;

    private static String DynamicHost;

    private static boolean LuaDebugEnable;
    private static String  LuaDebugIdeIp;
    private static String  LuaDebugMode;

    private static String GspAppId;
    private static String GspSecretKey;

    private static String QzoneAppId;

    private static String FacebookAppId;

    /**
     * MainActivity passes this name to HEJiraParams and to GspProxy.onCreate.
     */
    private static String PlatformName;

    private static String AppNameType;

    /**
     * When true, MainActivity skips starting the CI service and initialising GspProxy.
     */
    private static boolean IsPrePackage;

    /**
     * Reads each key by its exact name, so renaming a key in the plist silently changes the value.
     * What a missing key yields is decided by PlistDictionary. A null dic throws here; the two
     * overloads below catch that and log it.
     */
    public static void init(PlistDictionary dic) {
        LocalDevelopMode = dic.getBool("LocalDevelopMode");
        DisplayFps = dic.getBool("DisplayFps");
        ResolutionPolicy = dic.getString("ResolutionPolicy");
        ExternalLibLoaderEnabled = dic.getBool("ExternalLibLoaderEnabled");
        LogServiceEnabled = dic.getBool("LogServiceEnabled");
        LogUploadUrl = dic.getString("LogUploadUrl");
        CIServiceEnabled = dic.getBool("CIServiceEnabled");
        CIServiceUrl = dic.getString("CIServiceUrl");
        DcUrl = dic.getString("DcUrl");
        DcUniqueKey = dic.getString("DcUniqueKey");
        StaticSettingsUrl = dic.getString("StaticSettingsUrl");

        LuaDebugEnable = dic.getBool("LuaDebugEnable");
        LuaDebugIdeIp = dic.getString("LuaDebugIdeIp");
        LuaDebugMode = dic.getString("LuaDebugMode");

        GspAppId = dic.getString("GspAppId");
        GspSecretKey = dic.getString("GspSecretKey");
        QzoneAppId = dic.getString("QzoneAppId");
        FacebookAppId = dic.getString("FacebookAppId");

        PlatformName = dic.getString("PlatformName");
        AppNameType = dic.getString("AppNameType");

        DynamicHost = dic.getString("DynamicHost");

        IsPrePackage = dic.getBool("IsPrePackage");
    }

    /**
     * Loads the plist from the assets folder; any exception from opening, parsing or reading keys
     * is logged under the "StartupConfig" tag instead of being thrown.
     */
    public static void init(Context context) {
        try {
            PlistDictionary dic = PlistDictionary.mapFromAssetsFile(context, "StartupConfig.plist");
            init(dic);
        } catch (Exception e) {
            Log.e("StartupConfig", "Unable to parse StartupConfig.plist", e);
        }
    }

    /**
     * Same as the asset loader, but reads StartupConfig.plist directly inside workingDir.
     */
    public static void init(File workingDir) {
        try {
            PlistDictionary dic = PlistDictionary.mapFromFile(new File(workingDir, "StartupConfig.plist"));
            init(dic);
        } catch (Exception e) {
            Log.e("StartupConfig", "Unable to parse StartupConfig.plist", e);
        }
    }

    public static boolean isLocalDevelopMode() {
        return LocalDevelopMode;
    }

    public static boolean isDisplayFps() {
        return DisplayFps;
    }

    public static String getResolutionPolicy() {
        return ResolutionPolicy;
    }

    public static boolean isExternalLibLoaderEnabled() {
        return ExternalLibLoaderEnabled;
    }

    public static boolean isLogServiceEnabled() {
        return LogServiceEnabled;
    }

    public static String getLogUploadUrl() {
        return LogUploadUrl;
    }

    public static boolean isCIServiceEnabled() {
        return CIServiceEnabled;
    }

    public static String getCIServiceUrl() {
        return CIServiceUrl;
    }

    public static String getDcUrl() {
        return DcUrl;
    }

    public static String getDcUniqueKey() {
        return DcUniqueKey;
    }

    public static String getStaticSettingsUrl() {
        return StaticSettingsUrl;
    }

    public static String getDynamicHost() {
        return DynamicHost;
    }

    public static boolean isLuaDebugEnable() {
        return LuaDebugEnable;
    }

    public static String getLuaDebugIdeIp() {
        return LuaDebugIdeIp;
    }

    public static String getLuaDebugMode() {
        return LuaDebugMode;
    }

    public static String getGspAppId() {
        return GspAppId;
    }

    public static String getGspSecretKey() {
        return GspSecretKey;
    }

    public static String getQzoneAppId() {
        return QzoneAppId;
    }

    public static String getFacebookAppId() {
        return FacebookAppId;
    }

    public static String getPlatformName() {
        return PlatformName;
    }

    public static String getAppNameType() {
        return AppNameType;
    }

    public static boolean isPrePackage() {
        return IsPrePackage;
    }
}
