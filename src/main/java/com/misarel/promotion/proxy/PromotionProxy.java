/*
 * Static bridge to the promotion controller using the shared main activity; init runs on the
 * caller's thread, while openSDK is posted to the UI thread.
 */
package com.misarel.promotion.proxy;

import com.misarel.android.MainActivityHolder;
import com.misarel.promotion.sdk.PromotionController;

public class PromotionProxy {
	
	public static void init(String appId) {
		PromotionController.getInstance().initApp(MainActivityHolder.ACTIVITY, appId);
	}

	public static void openSDK() {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				PromotionController.getInstance().openSDK();
			}
		});
	}
}
