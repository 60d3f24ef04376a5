/*
 * Robolectric tests for what MainActivity does at start and through its lifecycle. These are
 * cleaning caches when the stored apk uuid differs, extracting the bundle into Caches depending on
 * the stored bundleVersion, reporting to a local server, showing a launch image until
 * onLuaStartup, handing out deep links once, and forwarding lifecycle calls to registered platform
 * helpers. RecordingHelper writes events into a static list that setUp empties. tearDown clears
 * the APSManager singleton so helper registrations from one test do not receive the next test's
 * events.
 */
package com.misarel.hellolua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.misarel.AppTestSupport;
import com.misarel.android.SocialPlatformHelper;
import com.misarel.android.platform.tencent.TencentSocialPlatform;
import com.misarel.hellolua.aps.APSManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A platform helper that records the activity events it is told. */
    public static class RecordingHelper implements SocialPlatformHelper {
        /**
         * Static because helpers are registered by class name and built elsewhere, so the test
         * never holds the instance and must read what it recorded from here.
         */
        static final List<String> EVENTS = new ArrayList<String>();

        /**
         * Application-level callbacks record nothing, so the expected event list holds only
         * activity events.
         */
        public void onAppAttachBaseContext(Application app, Context base) { }
        public void onApplicationCreate(Application app) { }
        public void onActivityCreate(Bundle savedInstanceState) { EVENTS.add("create"); }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { EVENTS.add("result " + requestCode); }
        public void onActivityStart() { EVENTS.add("start"); }
        public void onActivityResume() { EVENTS.add("resume"); }
        public void onActivityNewIntent(Intent intent) { EVENTS.add("newIntent"); }
        public void onActivityPause() { EVENTS.add("pause"); }
        public void onActivityStop() { EVENTS.add("stop"); }
        public void onActivityDestroy() { EVENTS.add("destroy"); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The parent of the files directory is the app data directory, where old_cache and Caches are
     * checked.
     */
    private final File dataDir = app.getFilesDir().getParentFile();

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
        RecordingHelper.EVENTS.clear();
    }

    @After
    public void tearDown() {
        AppTestSupport.clearStatic(APSManager.class, "instance");
    }

    @Test
    public void startExtractsBundleLoadsEngineAndShowsLaunchImageUntilLuaStartup() throws Exception {
        // A file outside Caches whose removal shows that the cache cleanup ran on a changed uuid.
        File junk = new File(dataDir, "old_cache/file");
        junk.getParentFile().mkdirs();
        junk.createNewFile();
        try (AppTestSupport.LocalServer ci = new AppTestSupport.LocalServer(18767)) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

            // The UUID changed (first start): caches cleaned, uuid stored.
            assertFalse(junk.exists());
            // After a first start the stored apk_uuid matches the asset, which is what later
            // starts compare against.
            assertEquals(read(app.getAssets().open("apk_uuid")), read(new File(app.getFilesDir(), "apk_uuid")));
            // The bundle is extracted from the apk into Caches.
            File caches = new File(dataDir, "Caches");
            // The md5 file names the extracted config file; 32 characters is the length of an md5
            // hex digest.
            String md5 = read(new File(caches, "static_config.md5"));
            assertEquals(32, md5.length());
            assertTrue(new File(caches, "static_config." + md5 + ".xml").exists());
            assertEquals("1.0.0", read(new File(caches, "bundleVersion")));
            // The engine library was loaded and its native call made, then the services set up.
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("loadLibrary")));
            // The local server must see exactly one request, and its query carries install_key.
            AppTestSupport.await(() -> ci.requests.size() == 1);
            assertTrue(ci.requests.get(0).query.contains("install_key="));
            assertTrue(shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "com.google.android.gcm.stub.REGISTER".equals(i.getAction())));
            SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            assertTrue(shadowOf(sensors).hasListener(com.misarel.hellolua.share.SensorService.getInstance()));

            // 996 is the view id the launch image is looked up by; after onLuaStartup and 1100 ms
            // of main-looper time that view is gone.
            ImageView launch = activity.findViewById(996);
            assertEquals(com.misarel.AndroidAnimal.R.drawable.launch_image,
                    shadowOf(launch.getDrawable()).getCreatedFromResId());
            activity.onLuaStartup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertNull(activity.findViewById(996));
        }
    }

    @Test
    public void sameUuidKeepsCachesAndBundleIsNotExtractedAgain() throws Exception {
        // The first start stores the uuid. The junk file and a matching bundleVersion are then
        // planted and the md5 file is removed, so the second start shows that the same uuid keeps
        // the junk and an equal version skips extraction. The third start, with 0.9.0 stored,
        // extracts again and rewrites the version to 1.0.0.
        Robolectric.buildActivity(MainActivity.class).setup();
        File junk = new File(dataDir, "old_cache/file");
        junk.getParentFile().mkdirs();
        junk.createNewFile();
        File bundleVersion = new File(dataDir, "Caches/bundleVersion");
        Files.writeString(bundleVersion.toPath(), "1.0.0");
        File config = new File(dataDir, "Caches/static_config.md5");
        config.delete();

        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(junk.exists());
        assertFalse(config.exists());

        Files.writeString(bundleVersion.toPath(), "0.9.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(config.exists());
        assertEquals("1.0.0", read(bundleVersion));
    }

    @Test
    public void deepLinkIsReadOnceOnCreateAndOnNewIntent() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("happyanimal3://invite?from=42"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivity activity = controller.get();
        // getUrlString hands out the link once and returns null afterwards.
        assertEquals("happyanimal3://invite?from=42", activity.getUrlString());
        assertNull(activity.getUrlString());

        // The scheme is given in mixed case and compared lowercased, so the test accepts either
        // case in what is returned. The http link below is not kept at all.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("HappyAnimal3://gift")));
        assertEquals("happyanimal3://gift", activity.getUrlString().toLowerCase());
        assertNull(activity.getUrlString());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/")));
        assertNull(activity.getUrlString());
    }

    @Test
    public void lifecycleReachesEveryRegisteredHelper() {
        // Two helpers are registered before the activity is built. RecordingHelper must see every
        // call in order, and the Tencent helper is checked by its two StatService log lines, for
        // resume and pause.
        APSManager.getInstance().registerPlatformHelper(RecordingHelper.class.getName());
        APSManager.getInstance().registerPlatformHelper(TencentSocialPlatform.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.newIntent(new Intent());
        controller.get().onActivityResult(7, Activity.RESULT_OK, new Intent());
        controller.pause().stop().destroy();

        assertEquals(List.of("create", "start", "resume", "newIntent", "result 7", "pause", "stop", "destroy"),
                RecordingHelper.EVENTS);
        // Tencent statistics hear resume and pause; the absent CMCC class is skipped.
        assertEquals(2, ShadowLog.getLogsForTag("StatService").size());
        assertNotNull(controller.get());
    }

    private static String read(File file) throws Exception {
        // Trimmed so a trailing newline in a written or asset file does not break the equality
        // checks.
        return Files.readString(file.toPath(), StandardCharsets.UTF_8).trim();
    }

    private static String read(java.io.InputStream in) throws Exception {
        // try (in) closes the passed asset stream after reading.
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
