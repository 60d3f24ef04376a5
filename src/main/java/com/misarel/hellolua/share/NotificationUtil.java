/*
 * Holds the running MainActivity statically so other classes can reach it.
 */
package com.misarel.hellolua.share;

import com.misarel.hellolua.MainActivity;

public class NotificationUtil {

	/**
	 * Set by MainActivity.onCreate.
	 */
	public static MainActivity kMainActivity;
}
