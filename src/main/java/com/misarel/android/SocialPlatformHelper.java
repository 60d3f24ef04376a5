package com.misarel.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Application and activity lifecycle events a platform integration listens to. Helpers are
 * registered through APSManager.registerPlatformHelper and told by SocialPlatformHelperProxy.
 */
public interface SocialPlatformHelper {
    public void onAppAttachBaseContext(Application app, Context base);

    public void onApplicationCreate(Application app);

    public void onActivityCreate(Bundle savedInstanceState);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onActivityStart();

    public void onActivityResume();

    public void onActivityNewIntent(Intent intent);

    public void onActivityPause();

    public void onActivityStop();

    public void onActivityDestroy();
}
