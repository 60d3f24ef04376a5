/*
 * Passes the device's MAC address from MetaInfo on to its callers.
 */
package com.misarel.gsp.android;

import android.content.Context;

import com.misarel.android.MetaInfo;

public class GspMetaInfo {

	public static String getMacAddress(Context context) {
		return MetaInfo.getMacAddress(context);
	}
}
