/*
 * Checks what MainApplication sets up when Robolectric creates it from the manifest. The first
 * test inspects the global state left by startup: the default crash handler, the install key, the
 * platform name and data-collection URL, the platform type, an info log line and the first
 * platform helper. The second test registers a recording helper with APSManager and drives
 * MainAppWrapper through attachBaseContext and onCreate. It then checks that the helper saw both
 * events in that order.
 */
package com.misarel.AndroidAnimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.misarel.AppTestSupport;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.SocialPlatformHelper;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.platform.weibo.WeiboSocialPlatformHelper;
import com.misarel.hellolua.StartupConfig;
import com.misarel.hellolua.aps.APSManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /** A platform helper that records the application events it is told. */
    public static class RecordingHelper implements SocialPlatformHelper {
        /**
         * Each callback appends its name, so the list keeps the order of the calls.
         */
        final List<String> events = new ArrayList<String>();

        public void onAppAttachBaseContext(Application app, Context base) { events.add("attach"); }
        public void onApplicationCreate(Application app) { events.add("create"); }
        public void onActivityCreate(Bundle savedInstanceState) { }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { }
        public void onActivityStart() { }
        public void onActivityResume() { }
        public void onActivityNewIntent(Intent intent) { }
        public void onActivityPause() { }
        public void onActivityStop() { }
        public void onActivityDestroy() { }
    }

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
    }

    @After
    public void tearDown() {
        // Clears APSManager's static instance after each test, since registerPlatformHelper adds
        // to it.
        AppTestSupport.clearStatic(APSManager.class, "instance");
    }

    @Test
    public void startSetsCrashHandlerConfigPlatformAndHelpers() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        // A prefix match also accepts nested or anonymous classes of ApplicationHelper, whose
        // names continue after a dollar sign.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith("com.misarel.android.ApplicationHelper"));
        assertNotNull(MetaInfo.getInstallKey());
        assertEquals("he", StartupConfig.getPlatformName());
        assertEquals("http://localhost:18765/dc", StartupConfig.getDcUrl());
        assertEquals(PlatformType.HE, MainActivityHolder.PLATFORM);
        // LocalDevelopMode turns the app's info logs on.
        assertTrue(ShadowLog.getLogsForTag("MainApplication").stream()
                .anyMatch(l -> l.msg.contains("super.onCreate init")));
        // The Weibo helper must be the first registered, ahead of any helper added later.
        assertTrue(APSManager.getInstance().getPlatformHelpers().get(0) instanceof WeiboSocialPlatformHelper);
    }

    @Test
    public void registeredHelpersAreToldAttachAndCreate() {
        // The helper is named by its class, so RecordingHelper is a public static class with an
        // implicit public no-argument constructor.
        APSManager.getInstance().registerPlatformHelper(RecordingHelper.class.getName());
        Application app = RuntimeEnvironment.getApplication();
        MainAppWrapper wrapper = new MainAppWrapper(app);
        // attachBaseContext comes before onCreate, the order Android uses, so attach is recorded
        // first.
        wrapper.attachBaseContext(app.getBaseContext());
        wrapper.onCreate();
        RecordingHelper helper = null;
        for (SocialPlatformHelper h : APSManager.getInstance().getPlatformHelpers()) {
            if (h instanceof RecordingHelper) {
                helper = (RecordingHelper) h;
            }
        }
        // Exactly these two events, each once, so an extra or repeated call fails the test.
        assertEquals(List.of("attach", "create"), helper.events);
    }
}
