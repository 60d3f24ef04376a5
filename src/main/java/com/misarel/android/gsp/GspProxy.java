package com.misarel.android.gsp;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.misarel.android.MainActivityHolder;
import com.misarel.gsp.android.config.GspConfigManager;

/**
 * The game's entry to push notifications: asks the push service for a registration when the
 * device holds none. GSPGCMIntentService then reports it to the game server.
 */
public class GspProxy {

    private static final GspProxy instance = new GspProxy();

    private volatile String platformName;

    public static GspProxy getInstance() {
        return instance;
    }

    public void onCreate(String platformName) {
        this.platformName = platformName;
        Context context = MainActivityHolder.ACTIVITY;
        if (TextUtils.isEmpty(GCMRegistrar.getRegistrationId(context))) {
            String senderId = (String) GspConfigManager.getInstance()
                    .getNotificationConfig(context).get("sender_id");
            GCMRegistrar.register(context, senderId);
        }
    }

    /** The platform name kept by onCreate, sent with the server registration. */
    public String getPlatformName() {
        return platformName;
    }
}
