package com.misarel.gsp.android.notification;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.misarel.android.gsp.GspProxy;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.gsp.android.utils.LogUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the game server about the device's push registration: a form POST of user_id, reg_id,
 * mac and platform to the register_url or unregister_url of GspConfig.plist. Runs on the push
 * service's worker thread, so the POST blocks.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	public static boolean register(Context context, String gameUserId, String regId, String mac) {
		if (post(context, "register_url", gameUserId, regId, mac)) {
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		}
		return false;
	}

	public static boolean unregister(Context context, String gameUserId, String regId, String mac) {
		if (post(context, "unregister_url", gameUserId, regId, mac)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
			return true;
		}
		return false;
	}

	private static boolean post(Context context, String urlKey, String gameUserId, String regId,
			String mac) {
		String url = (String) GspConfigManager.getInstance().getNotificationConfig(context)
				.get(urlKey);
		try {
			String body = "user_id=" + encode(gameUserId) + "&reg_id=" + encode(regId)
					+ "&mac=" + encode(mac)
					+ "&platform=" + encode(GspProxy.getInstance().getPlatformName());
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body.getBytes("UTF-8"));
				} finally {
					out.close();
				}
				int status = conn.getResponseCode();
				if (status / 100 != 2) {
					throw new IOException("HTTP " + status);
				}
			} finally {
				conn.disconnect();
			}
			LogUtils.d(TAG, "Posted to " + url);
			return true;
		} catch (IOException e) {
			LogUtils.d(TAG, "Unable to post to " + url + ": " + e);
			return false;
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
