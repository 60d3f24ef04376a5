/*
 * Lifecycle hooks for the Tencent platform. onApplicationCreate configures the Tencent statistics
 * SDK: debug output off, no automatic crash capture, and reports sent at app launch. Resume and
 * pause are reported to StatService using the main activity. Activity results, new intents and
 * stop are forwarded to TencentOpenSdk only when an instance already exists. The attach, create,
 * start and destroy hooks do nothing.
 */
package com.misarel.android.platform.tencent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.SocialPlatformHelper;
import com.misarel.android.sns.tencent.TencentOpenSdk;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

public class TencentSocialPlatform implements SocialPlatformHelper {
    static final String LOG_TAG = TencentSocialPlatform.class.getName();
    @Override
    public void onAppAttachBaseContext(Application app, Context context) {

    }

    @Override
    public void onApplicationCreate(Application app) {
        //Tencent Stats SDK setup
        //No debug log output
        StatConfig.setDebugEnable(false);
        //The SDK does not catch crashes automatically
        StatConfig.setAutoExceptionCaught(false);
        //Statistics are sent when the app launches
        StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The instance is checked first so that forwarding a result never creates the SDK. If
        // nothing was created earlier, the event is simply dropped.
        if (TencentOpenSdk.hasInstance()) {
            TencentOpenSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {
        // Reports with the globally held main activity, because this hook receives no activity
        // parameter. StatService.onPause below must be paired with this call.
        StatService.onResume(MainActivityHolder.ACTIVITY);
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
        if (TencentOpenSdk.hasInstance()) {
            // Forwarding the intent lets the SDK pick up a reply that arrives as a new intent on
            // the running activity. This is skipped if no SDK instance exists yet.
            TencentOpenSdk.getInstance().onNewIntent(intent);
        }
    }

    @Override
    public void onActivityPause() {
        StatService.onPause(MainActivityHolder.ACTIVITY);
    }

    @Override
    public void onActivityStop() {
        if (TencentOpenSdk.hasInstance()) {
            TencentOpenSdk.getInstance().onStop();
        }
    }

    @Override
    public void onActivityDestroy() {

    }
}
