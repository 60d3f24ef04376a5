package com.misarel.gsp.android;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.misarel.android.MainActivityHolder;
import com.misarel.gsp.android.notification.ServerUtilities;

/**
 * Holds the signed-in game user for the push registration. The game's Lua sets it after login;
 * GSPGCMIntentService reads it on its worker thread.
 */
public class GspMetaHive {

	private static final GspMetaHive instance = new GspMetaHive();

	private volatile String gameUserId;

	public static GspMetaHive getInstance() {
		return instance;
	}

	public String getGameUserId() {
		return gameUserId;
	}

	/**
	 * Also reports a registration id that came before the login and is not yet on the server,
	 * on a thread of its own because ServerUtilities blocks.
	 */
	public void setGameUserId(final String gameUserId) {
		this.gameUserId = gameUserId;
		final Context context = MainActivityHolder.ACTIVITY;
		if (!TextUtils.isEmpty(gameUserId) && !GCMRegistrar.isRegisteredOnServer(context)
				&& !TextUtils.isEmpty(GCMRegistrar.getRegistrationId(context))) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ServerUtilities.register(context, gameUserId, GCMRegistrar.getRegistrationId(context),
							GspMetaInfo.getMacAddress(context));
				}
			}).start();
		}
	}
}
