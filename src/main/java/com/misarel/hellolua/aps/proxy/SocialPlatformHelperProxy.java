/*
 * Fans each application and activity lifecycle callback out to every helper registered through
 * APSManager.registerPlatformHelper. Each method fetches the helper list afresh, so a helper
 * registered later receives only the events that follow its registration. The list is a copy, so
 * registering during a loop does not disturb iteration. Helpers are called in the order the
 * manager's list yields them, and an exception thrown by one helper ends the loop, so the helpers
 * after it miss that event.
 */
package com.misarel.hellolua.aps.proxy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.android.SocialPlatformHelper;
import com.misarel.hellolua.aps.APSManager;

import java.util.List;

public class SocialPlatformHelperProxy implements SocialPlatformHelper {

    private static SocialPlatformHelperProxy instance;

    public static SocialPlatformHelperProxy getInstance() {
        if(instance == null) {
            instance = new SocialPlatformHelperProxy();
        }
        return instance;
    }

    /**
     * With no helpers registered the manager returns an empty list and this call does nothing.
     */
    public void onAppAttachBaseContext(Application app, Context base) {
        List<SocialPlatformHelper> list = APSManager.getInstance().getPlatformHelpers();
        for(SocialPlatformHelper helper : list) {
            helper.onAppAttachBaseContext(app, base);
        }
    }

    public void onApplicationCreate(Application app) {
        List<SocialPlatformHelper> list = APSManager.getInstance().getPlatformHelpers();
        for(SocialPlatformHelper helper : list) {
            helper.onApplicationCreate(app);
        }
    }

    /**
     * The saved state is passed on unchanged, including null when there is none.
     */
    public void onActivityCreate(Bundle savedInstanceState) {
        List<SocialPlatformHelper> list = APSManager.getInstance().getPlatformHelpers();
        for(SocialPlatformHelper helper : list) {
            helper.onActivityCreate(savedInstanceState);
        }
    }

    /**
     * Every helper receives the same request and result codes, so each sees results for requests
     * other helpers started and must ignore codes it does not own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<SocialPlatformHelper> list = APSManager.getInstance().getPlatformHelpers();
        for(SocialPlatformHelper helper : list) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityStart() {
        List<SocialPlatformHelper> list = APSManager.getInstance().getPlatformHelpers();
        for(SocialPlatformHelper helper : list) {
            helper.onActivityStart();
        }
    }

    public void onActivityResume() {
        List<SocialPlatformHelper> list = APSManager.getInstance().getPlatformHelpers();
        for(SocialPlatformHelper helper : list) {
            helper.onActivityResume();
        }
    }

    public void onActivityNewIntent(Intent intent) {
        List<SocialPlatformHelper> list = APSManager.getInstance().getPlatformHelpers();
        for(SocialPlatformHelper helper : list) {
            helper.onActivityNewIntent(intent);
        }
    }

    public void onActivityPause() {
        List<SocialPlatformHelper> list = APSManager.getInstance().getPlatformHelpers();
        for(SocialPlatformHelper helper : list) {
            helper.onActivityPause();
        }
    }

    public void onActivityStop() {
        List<SocialPlatformHelper> list = APSManager.getInstance().getPlatformHelpers();
        for(SocialPlatformHelper helper : list) {
            helper.onActivityStop();
        }
    }

    public void onActivityDestroy() {
        List<SocialPlatformHelper> list = APSManager.getInstance().getPlatformHelpers();
        for(SocialPlatformHelper helper : list) {
            helper.onActivityDestroy();
        }
    }
}
