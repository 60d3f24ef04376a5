package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Stand-in for the push client's registrar, written from this project's callers; not the client.
 * register asks the push service by a broadcast that nothing here answers (a run plays the service
 * by delivering GCMBaseIntentService.ACTION_REGISTRATION). The registration id ("" when none) and
 * the on-server flag are kept in the SharedPreferences file PREFS_NAME.
 */
public final class GCMRegistrar {
    public static final String PREFS_NAME = "gcm_registrar";
    public static final String PUSH_SERVICE_PACKAGE = "com.google.android.gms";
    public static final String ACTION_REGISTER = "com.google.android.gcm.stub.REGISTER";
    public static final String EXTRA_APP_PACKAGE = "app_package";
    public static final String EXTRA_SENDER_IDS = "sender_ids";

    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ON_SERVER = "registered_on_server";

    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTER);
        intent.setPackage(PUSH_SERVICE_PACKAGE);
        intent.putExtra(EXTRA_APP_PACKAGE, context.getPackageName());
        intent.putExtra(EXTRA_SENDER_IDS, senderIds);
        context.sendBroadcast(intent);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
