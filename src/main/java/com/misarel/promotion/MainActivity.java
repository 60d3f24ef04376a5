/*
 * Demo screen that loads its layout by resource name and, on a button click, initializes the
 * promotion controller with app id "1001" and then opens it.
 */
package com.misarel.promotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.misarel.promotion.sdk.PromotionController;
import com.misarel.promotion.utils.ResourceUtil;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_main"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void onButtonClick(View view) {
		PromotionController.getInstance().initApp(this, "1001");
		PromotionController.getInstance().openSDK();
	}
}
