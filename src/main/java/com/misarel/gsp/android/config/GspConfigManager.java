package com.misarel.gsp.android.config;

import android.content.Context;
import android.util.Log;

import com.misarel.android.PlistDictionary;

import java.util.HashMap;
import java.util.Map;

/**
 * The push settings shipped in the GspConfig.plist asset: sender_id, register_url and
 * unregister_url.
 */
public class GspConfigManager {

	private static final String TAG = "GspConfigManager";

	private static final GspConfigManager instance = new GspConfigManager();

	public static GspConfigManager getInstance() {
		return instance;
	}

	/** Reads the asset on each call; a failure is only logged and gives an empty map. */
	public Map<String, Object> getNotificationConfig(Context context) {
		try {
			return PlistDictionary.mapFromAssetsFile(context, "GspConfig.plist");
		} catch (Exception e) {
			Log.e(TAG, "Unable to parse GspConfig.plist", e);
			return new HashMap<String, Object>();
		}
	}
}
