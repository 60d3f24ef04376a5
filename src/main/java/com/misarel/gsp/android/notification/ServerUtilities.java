/*
 * Reports the push registration id to the game server and records the outcome with GCMRegistrar.
 * register and unregister differ only in the config key of the URL they post to and in the flag
 * they store on success.
 */
package com.misarel.gsp.android.notification;

import android.content.Context;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.android.gcm.GCMRegistrar;
import com.misarel.android.gsp.GspProxy;
import com.misarel.android.utils.HttpCallback;
import com.misarel.android.utils.HttpUtil;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.gsp.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the game server about the device's push registration: a form POST of user_id, reg_id,
 * mac and platform to the register_url or unregister_url of GspConfig.plist. Runs on the push
 * service's worker thread, so the POST blocks.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	public static boolean register(Context context, String gameUserId, String regId, String mac) {
		// Only a successful POST marks the device as registered on the server, which
		// GspMetaHive.setGameUserId checks before posting a registration id again.
		if (post(context, "register_url", gameUserId, regId, mac)) {
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		}
		return false;
	}

	public static boolean unregister(Context context, String gameUserId, String regId, String mac) {
		if (post(context, "unregister_url", gameUserId, regId, mac)) {
			// Clearing the flag lets a later login report the registration id again through
			// GspMetaHive.
			GCMRegistrar.setRegisteredOnServer(context, false);
			return true;
		}
		return false;
	}

	/**
	 * Returns true only if onSuccess ran before HttpUtil.post returned; a callback that comes
	 * later leaves the result false.
	 */
	private static boolean post(Context context, String urlKey, String gameUserId, String regId,
			String mac) {
		// The URL is reread from the plist on each call, and is null when the key or the asset is
		// missing.
		final String url = (String) GspConfigManager.getInstance().getNotificationConfig(context)
				.get(urlKey);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", gameUserId));
		params.add(new BasicNameValuePair("reg_id", regId));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("platform", GspProxy.getInstance().getPlatformName()));
		// A one-element array because the anonymous callback cannot assign a local variable.
		final boolean[] posted = new boolean[1];
		HttpUtil.post(new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				LogUtils.d(TAG, "Posted to " + url);
				posted[0] = true;
			}

			@Override
			public void onError(int statusCode, String message, String detail) {
				LogUtils.d(TAG, "Unable to post to " + url + ": " + statusCode + " " + message);
			}
		}, url, params);
		return posted[0];
	}
}
