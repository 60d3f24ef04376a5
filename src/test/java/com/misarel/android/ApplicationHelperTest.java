/*
 * Exercises ApplicationHelper under Robolectric against the test application's data folder. It
 * covers the crash handler and the restart path, which end in an exit that the support class turns
 * into ExitTrapped, and the apk_uuid marker. It also covers extraction of the bundle and the
 * engine library from the APK, and cache cleaning. Several tests point applicationInfo.sourceDir
 * at small zips built by the zip helper, so the assertions show which of those entries the helper
 * extracts. Files are checked by reading them back with read and write.
 */
package com.misarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.misarel.AppTestSupport;
import com.misarel.AppTestSupport.ExitTrapped;
import com.misarel.hellolua.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ApplicationHelperTest {
    private Context app;
    private File root;
    private File caches;

    @Before
    public void setUp() {
        // Calling it loads AppTestSupport, whose static block installs the security manager that
        // turns an exit from app code into ExitTrapped; without it, an exit would end the test
        // JVM.
        AppTestSupport.guardExit();
        app = RuntimeEnvironment.getApplication();
        // root is the parent of filesDir, the app's data folder, where errorlogs, Caches and the
        // other checked folders live.
        root = app.getFilesDir().getParentFile();
        caches = new File(root, "Caches");
    }

    @Test
    public void uncaughtExceptionWritesCrashFileAndExits() throws IOException {
        // The thread is only created, never started; its name is what the crash file's first line
        // reports.
        Thread thread = new Thread("worker-7");
        // The default handler, set up by the app, is called directly; it writes the crash file and
        // then asks for exit status 1.
        ExitTrapped exit = assertThrows(ExitTrapped.class, () -> Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(thread, new IllegalStateException("boom")));
        assertEquals(1, exit.status);
        File[] crashes = new File(root, "errorlogs").listFiles();
        assertEquals(1, crashes.length);
        String name = crashes[0].getName();
        // The name carries the crash time in seconds; stripping every non-digit leaves that
        // number, which must lie within 60 seconds of now.
        assertTrue(name, name.matches("ANDROID_JAVA_\\d+\\.crash"));
        long secs = Long.parseLong(name.replaceAll("\\D", ""));
        assertEquals(System.currentTimeMillis() / 1000, secs, 60);
        String text = read(crashes[0]);
        assertTrue(text, text.startsWith("worker-7 crashed\njava.lang.IllegalStateException: boom"));
        // The stack trace follows the header, so a frame of this test class appears as an "at"
        // line.
        assertTrue(text, text.contains("at " + getClass().getName()));
    }

    @Test
    public void restartSetsAlarmForTheCurrentIntentThenExits() {
        // Building the activity through setup gives restart a current intent to reschedule.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long now = System.currentTimeMillis();
        assertEquals(1, assertThrows(ExitTrapped.class, ApplicationHelper::restart).status);
        ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The alarm is set about two seconds ahead, with a second of tolerance either way for the
        // time the call takes.
        assertEquals(2000, alarm.triggerAtTime - now, 1000);
        assertTrue(shadowOf(alarm.operation).isActivity());
        assertTrue(shadowOf(alarm.operation).isImmutable());
        // filterEquals compares action, data, type, component and categories but not extras, so
        // the alarm relaunches the same entry point.
        assertTrue(shadowOf(alarm.operation).getSavedIntent().filterEquals(activity.getIntent()));

        assertEquals(1, assertThrows(ExitTrapped.class, ApplicationHelper::exit).status);
    }

    @Test
    public void apkUuidCountsAsChangedUntilTheStoredCopyMatchesExactly() throws IOException {
        File stored = new File(app.getFilesDir(), "apk_uuid");
        // A fresh filesDir has no stored copy yet, so it counts as changed.
        assertTrue(ApplicationHelper.isApkUUidChanged(app));
        ApplicationHelper.writeApkUUid(app);
        assertFalse(ApplicationHelper.isApkUUidChanged(app));
        // One trailing space makes it changed again: the stored text must equal the apk_uuid asset
        // exactly, with no trimming.
        write(stored, ApplicationHelper.extractAssetsToString(app, "apk_uuid") + " ");
        assertTrue(ApplicationHelper.isApkUUidChanged(app));
        // After clearApkUUid the stored copy no longer matches the asset.
        ApplicationHelper.clearApkUUid(app);
        assertTrue(ApplicationHelper.isApkUUidChanged(app));
    }

    @Test
    public void bundleIsExtractedAgainOnlyWhenBundleVersionChanges() throws IOException {
        // The config's name differs per build, so the last asset listed with the static_config.
        // prefix is taken.
        String configName = null;
        for (String asset : app.getAssets().list("")) {
            if (asset.startsWith("static_config.")) {
                configName = asset;
            }
        }
        File config = new File(caches, configName);
        File versionFile = new File(caches, "bundleVersion");
        String version = ApplicationHelper.extractAssetsToString(app, "bundleVersion").trim();

        ApplicationHelper.handleBundleVersion(app);
        assertTrue(config.exists());
        // "static_config." is 14 characters and an md5 is 32, so characters 14 to 46 of the name
        // are the hash written to static_config.md5.
        assertEquals(configName.substring(14, 46), read(new File(caches, "static_config.md5")));
        assertEquals(version, read(versionFile));

        config.delete();
        // A trailing newline still counts as the same version, so nothing is extracted again, and
        // the deleted config staying absent proves the skip.
        write(versionFile, version + "\n");
        ApplicationHelper.handleBundleVersion(app);
        assertFalse(config.exists());

        // A different stored version triggers a fresh extraction, and the asset's version is
        // written back.
        write(versionFile, "old-" + version);
        ApplicationHelper.handleBundleVersion(app);
        assertTrue(config.exists());
        assertEquals(version, read(versionFile));
    }

    @Test
    public void engineLibraryIsExtractedFromTheApkForTheExternalLoader() throws IOException {
        // extractLibrary copies libhegame.so out of the APK into external_lib and reports true;
        // loadLibrary with true must then succeed without throwing.
        assertTrue(ApplicationHelper.extractLibrary(app));
        assertTrue(new File(root, "external_lib/libhegame.so").length() > 0);
        ApplicationHelper.loadLibrary(app, true);

        // An APK holding only a bundleVersion entry has no library, so extraction reports false.
        app.getApplicationInfo().sourceDir = zip("nolib.apk", "assets/bundleVersion").getPath();
        assertFalse(ApplicationHelper.extractLibrary(app));
    }

    @Test
    public void onlyAFiftyCharacterStaticConfigNameGivesTheMd5() throws IOException {
        String md5 = "0123456789abcdef0123456789abcdef";
        // "static_config." plus a 32-character md5 plus ".xml" is 50 characters, so only that name
        // yields the md5; the v2 config is extracted too, but the sounds asset is not.
        app.getApplicationInfo().sourceDir = zip("full.apk", "assets/static_config." + md5 + ".xml",
                "assets/static_config.v2.xml", "assets/sounds/a.ogg").getPath();
        ApplicationHelper.handleBundleVersion(app);
        assertEquals(md5, read(new File(caches, "static_config.md5")));
        assertTrue(new File(caches, "static_config.v2.xml").exists());
        assertFalse(new File(caches, "sounds").exists());

        File versionFile = new File(caches, "bundleVersion");
        write(versionFile, "old");
        new File(caches, "static_config.md5").delete();
        // This name is 51 characters, md5 plus an extra 0, so no md5 file is written, and the
        // version file keeps "old".
        app.getApplicationInfo().sourceDir = zip("short.apk", "assets/static_config.v2.xml",
                "assets/static_config." + md5 + "0.xml").getPath();
        ApplicationHelper.handleBundleVersion(app);
        assertFalse(new File(caches, "static_config.md5").exists());
        assertEquals("old", read(versionFile));
    }

    @Test
    public void cleanCachesEmptiesAllButTheListedFolders() throws IOException {
        // Each kept folder gets a keep file, while the other entries show what cleanCaches
        // removes.
        String[] kept = {"lib", "external_lib", "shared_prefs", "data", "dclogs", "errorlogs", "files"};
        for (String name : kept) {
            write(new File(root, name + "/keep"), "x");
        }
        write(new File(root, "data/test.rep"), "x");
        write(new File(root, "Caches/lua/main.lua"), "x");
        write(new File(root, "stray.txt"), "x");
        new File(root, "empty").mkdirs();

        // data survives but test.rep inside it goes, Caches is emptied but still exists, and the
        // stray file and the empty folder at the root are deleted.
        assertTrue(ApplicationHelper.cleanCaches(app));
        for (String name : kept) {
            assertTrue(name, new File(root, name + "/keep").exists());
        }
        assertFalse(new File(root, "data/test.rep").exists());
        assertEquals(0, caches.list().length);
        assertFalse(new File(root, "stray.txt").exists());
        assertFalse(new File(root, "empty").exists());
    }

    /**
     * Each entry holds its own name as content, so no entry is empty; the zip lands in cacheDir
     * and replaces an earlier file of that name.
     */
    private File zip(String name, String... entries) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
                out.closeEntry();
            }
        }
        return file;
    }

    private static void write(File file, String text) throws IOException {
        // Creates missing parent folders, so writes into folders such as Caches/lua succeed.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }
}
