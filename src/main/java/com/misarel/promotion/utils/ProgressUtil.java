package com.misarel.promotion.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressUtil {

	/** Shows a spinning progress dialog over the activity and returns it. */
	public static ProgressDialog show(Activity activity, String title, String message) {
		return ProgressDialog.show(activity, title, message);
	}

	public static void dismiss(ProgressDialog dialog) {
		dialog.dismiss();
	}
}
