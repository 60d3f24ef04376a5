/*
 * Holds, in static fields, the running activity, the platform type (HE until setPlatformType
 * changes it) and the app flags. The string getters read resources through ACTIVITY, so
 * setActivity must run before any of them.
 */
package com.misarel.android;

import com.misarel.android.platform.PlatformType;

public class MainActivityHolder {
    public static BaseActivity ACTIVITY;

    public static PlatformType PLATFORM = PlatformType.HE;

    public static String AppNameType = "normal";
    public static boolean cmgame = false;

    public static void setActivity(BaseActivity act) {
        ACTIVITY = act;
    }

    public static void setPlatformType(PlatformType pf) {
        PLATFORM = pf;
    }

    public static String getAppName() {
        return ACTIVITY.getResources().getString(R.string.animal_app_name);
    }

    public static String getProviderName() {
        return ACTIVITY.getResources().getString(R.string.animal_company_name);
    }

    public static String getFCTel() {
        return ACTIVITY.getResources().getString(R.string.animal_fc_tel);
    }

    public static boolean isCmgame() {
        return cmgame;
    }

    public static void setCmgame(boolean cmgame) {
        MainActivityHolder.cmgame = cmgame;
    }
}
