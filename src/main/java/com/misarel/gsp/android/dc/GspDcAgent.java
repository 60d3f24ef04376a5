package com.misarel.gsp.android.dc;

import android.content.Context;

import com.misarel.android.DcSender;

import java.util.HashMap;
import java.util.Map;

public class GspDcAgent {

	/** Reports a tap on the push notification with the given id, action type 89. */
	public static void dcOnclickNotification_89(Context context, String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		DcSender.send("89", null, params);
	}
}
