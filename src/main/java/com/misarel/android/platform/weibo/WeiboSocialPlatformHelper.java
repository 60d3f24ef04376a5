/*
 * Routes activity results to the Weibo authorize delegate so its SSO handler can finish login;
 * every other lifecycle hook here is empty.
 */
package com.misarel.android.platform.weibo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.android.SocialPlatformHelper;

public class WeiboSocialPlatformHelper implements SocialPlatformHelper {
	@Override
	public void onAppAttachBaseContext(Application app, Context base) {
	}
	
	@Override
	public void onApplicationCreate(Application app) {
	}
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
	}
	
	@Override
	public void onActivityStart() {
	}
	
	@Override
	public void onActivityResume() {
	}
	
	@Override
	public void onActivityNewIntent(Intent intent) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checking hasInstance first keeps getInstance from creating a delegate just to receive a
		// result when none was ever set up.
		if (WeiboAuthorizeDelegate.hasInstance()) {
    		WeiboAuthorizeDelegate.getInstance().onActivityResult(requestCode, resultCode, data);
    	}
	}
	
	@Override
	public void onActivityPause() {
	}
	
	@Override
	public void onActivityStop() {
	}
	
	@Override
	public void onActivityDestroy() {
	}
}
