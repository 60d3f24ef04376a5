/*
 * Receives the GCM push callbacks for the notification layer. The sender id comes from the
 * notification config. Registration and unregistration are forwarded to ServerUtilities together
 * with the current game user id and the device MAC address. Each incoming message is split into
 * text, id and a numeric nid and handed to GspNotificationAgent. Deleted-message and error
 * callbacks are only logged, and recoverable errors return whatever the base class returns.
 */
package com.misarel.gsp.android.notification.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.gsp.android.notification.GspNotificationAgent;
import com.misarel.gsp.android.notification.ServerUtilities;
import com.misarel.gsp.android.utils.LogUtils;

public class GSPGCMIntentService extends GCMBaseIntentService {
	public static final String LOG_TAG = GSPGCMIntentService.class.getName();

	public GSPGCMIntentService() {
	}

	@Override
	protected String[] getSenderIds(Context context) {
		// Reads "sender_id" from the notification config map and wraps it in a one-element array,
		// so exactly one sender is registered; if the key is absent the array holds a single null.
		String gcmSenderId = (String) GspConfigManager.getInstance()
				.getNotificationConfig(context).get("sender_id");
		String[] gcmSenderIds = { gcmSenderId };
		return gcmSenderIds;
	}

	@Override
	protected void onRegistered(Context context, String regId) {

		String gameUserId = GspMetaHive.getInstance().getGameUserId();
		// 手机 MAC
		String macAddress = GspMetaInfo.getMacAddress(context);

		LogUtils.d(LOG_TAG, "macAddress=" + macAddress);
		// The registration id is sent only when a game user id is known; with a null or empty id
		// it is kept, and GspMetaHive.setGameUserId reports it after the login.
		if (gameUserId != null && !"".equals(gameUserId)) {
			ServerUtilities.register(context, gameUserId, regId, macAddress);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		LogUtils.d(LOG_TAG, "Device unregistered");
		String gameUserId = GspMetaHive.getInstance().getGameUserId();
		// 手机 MAC
		String macAddress = GspMetaInfo.getMacAddress(context);
		// Unregistration reaches the server only when the device is marked as registered there and
		// a game user id is known; in every other case the callback logs and returns.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			if (gameUserId == null || "".equals(gameUserId)) {
				LogUtils.d(LOG_TAG, "GCMRegistrar gameUserId is null");
				return;
			}
			LogUtils.d(LOG_TAG, "ServerUtilities.unregister begin");
			ServerUtilities.unregister(context, gameUserId, regId, macAddress);
		} else {
			LogUtils.d(LOG_TAG, "Ignoring unregister callback");
		}

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("onMessage", "Received message");
		String msg = "";
		String id = "";
		// Missing extras fall back to "" for message and id, so handleNotification never receives
		// null from here; nid stays 0 when the extra is absent or not an integer (for example
		// "abc"), and the notification is still handled.
		int nid = 0;

		if (intent.getStringExtra("message") != null) {
			msg = intent.getStringExtra("message");
		}
		if (intent.getStringExtra("id") != null) {
			id = intent.getStringExtra("id");
		}
		if (intent.getStringExtra("nid") != null) {
			String snid = intent.getStringExtra("nid");
			try {
				nid = Integer.parseInt(snid);
			} catch (Exception e) {
				Log.d("onMessage", "nid is not int");
			}
		}
		Log.d("onMessage", "msg=" + msg + ",id=" + id + ",nid=" + nid);

		GspNotificationAgent.getInstance().handleNotification(context, msg, id,
				nid);

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		LogUtils.i(LOG_TAG, "Received deleted messages notification:" + total);
	}

	@Override
	public void onError(Context context, String errorId) {
		LogUtils.d(LOG_TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		LogUtils.d(LOG_TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}
}
