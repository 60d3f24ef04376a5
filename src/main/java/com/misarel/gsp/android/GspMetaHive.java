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
		if (TextUtils.isEmpty(gameUserId)) {
			return;
		}
		final Context context = MainActivityHolder.ACTIVITY;
		final String regId = GCMRegistrar.getRegistrationId(context);
		if (!GCMRegistrar.isRegisteredOnServer(context) && !TextUtils.isEmpty(regId)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ServerUtilities.register(context, gameUserId, regId,
							GspMetaInfo.getMacAddress(context));
				}
			}).start();
		}
	}
}
