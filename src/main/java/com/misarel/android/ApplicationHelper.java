/*
 * Prepares the app's on-disk files and controls its process around a native game library. A caller
 * can compare the bundled apk_uuid asset with the copy in the files dir, copy the .so out of the
 * APK into external_lib, load it and hand it the AssetManager, and refresh the Caches folder when
 * the bundleVersion asset changes. Most paths are rooted at the parent of getFilesDir(), the app
 * data directory. cleanCaches prunes that directory but keeps lib, external_lib, errorlogs and the
 * other listed folders. Most I/O failures are logged and turned into return values;
 * extractAssetsToString instead throws IOException.
 */
package com.misarel.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.misarel.android.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;

public class ApplicationHelper {
    public static final String BUNDLE_VERSION_FILENAME = "bundleVersion";
    public static final String STATIC_CONFIG_FLAG_FILENAME = "static_config.md5";
    public static final String RES_CACHE_FOLDER = "Caches";
    /**
     * extractLibrary writes this file under external_lib and loadLibrary(context, true) loads it
     * from the same path; the false branch loads "hegame", which the platform maps to this same
     * file name in the installed library folder.
     */
    public final static String SO_NAME = "libhegame.so";
    final static String TAG = ApplicationHelper.class.getName();

    /**
     * Implemented in the native library, so it can be called only after loadLibrary has loaded
     * that library; an earlier call fails with UnsatisfiedLinkError.
     */
    private static native void registerAssetsManager(AssetManager manager);

    /**
     * Installs a process-wide default handler. An uncaught exception with no thread-specific
     * handler is logged and written to errorlogs/ANDROID_JAVA_<epoch seconds>.crash under the app
     * data directory. The process then exits even if the write failed. errorlogs is on
     * cleanCaches' keep list, so these files survive a cleanup.
     */
    public static void initJavaCrashHandler(final Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // write error log to file
                File log_path = new File(context.getFilesDir().getParentFile(),
                        "errorlogs");
                log_path.mkdirs();
                StringWriter sw = new StringWriter();
                sw.write(thread.getName() + " crashed\n");
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                String crash_text = sw.toString();
                Log.e(TAG, crash_text);
                long time = System.currentTimeMillis() / 1000;
                File fcrash_log = new File(log_path, "ANDROID_JAVA_" + time
                        + ".crash");

                try {
                    FileUtils.writeStringToFile(fcrash_log, crash_text);
                } catch (IOException e1) {
                    Log.e(TAG, "write crash file error", e1);
                }

                ApplicationHelper.exit();
            }
        });
    }

    /**
     * Returns true unless files/apk_uuid exists and equals the apk_uuid asset exactly. A missing
     * asset or a read error also gives true. writeApkUUid creates the compared copy and
     * clearApkUUid removes it, which forces the next check to return true.
     */
    public static boolean isApkUUidChanged(Context context) {
        File file = new File(context.getFilesDir(), "apk_uuid");
        boolean need = true;

        try {
            String apkUUID = extractAssetsToString(context, "apk_uuid");
            if (file.exists() && apkUUID != null) {
                String existUUid = FileUtils.readFileToString(file);
                if (existUUid.equals(apkUUID)) {
                    need = false;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to extract files from apk", e);
        }
        return need;
    }

    /**
     * isDir only decides whether a non-empty top directory is removed after its contents. Nested
     * directories are always passed true, and an empty directory is deleted even when isDir is
     * false. For example, deleteFile(dir, false) on dir/a.txt and dir/sub/b.txt deletes both files
     * and sub, and leaves dir empty.
     */
    public static void deleteFile(File file, boolean isDir) {
        if (file.exists() == false) {
            return;
        } else {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i], true);
                }
                if (isDir) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes everything in the app data directory except the names in ignoreFolders; non-empty
     * directories are emptied but kept. This empties Caches, so the next handleBundleVersion
     * treats the run as a first deploy. data is kept, so test.rep inside it is removed separately.
     * The result is always true.
     */
    public static boolean cleanCaches(Context context) {
        File files_folder = context.getFilesDir().getParentFile();
        File file[] = files_folder.listFiles();
        String ignoreFolders[] = {
                "lib", "external_lib", "shared_prefs", "data", "dclogs",
                "errorlogs", "files"
        };

        for (int i = 0; i < file.length; i++) {
            boolean can_del = true;
            for (String ignorePath : ignoreFolders) {
                if (file[i].getName().equals(ignorePath)) {
                    can_del = false;
                    break;
                }
            }
            if (can_del)
                deleteFile(file[i], false);
        }

        File data = new File(context.getFilesDir().getParentFile(), "data");
        File rep_file = new File(data, "test.rep");
        deleteFile(rep_file, true);
        return true;
    }

    /**
     * Copies one asset to the same relative path under getFilesDir(); for example, "apk_uuid"
     * becomes files/apk_uuid, which isApkUUidChanged reads. Returns false if the asset cannot be
     * opened or the copy fails.
     */
    public static boolean extractAssetsToFile(Context context, String path) {
        Log.i(TAG, "extracting " + path);
        AssetManager assetManager = context.getAssets();

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = assetManager.open(path);

            File newFile = new File(context.getFilesDir(), path);
            FileUtils.ensureFolder(newFile.getParentFile());

            outputStream = new BufferedOutputStream(new FileOutputStream(
                    newFile));
            IOUtils.copy(inputStream, outputStream);

        } catch (IOException e) {
            Log.e(TAG, "extracting " + path + " error", e);
            return false;
        } finally {
            if (inputStream != null) {
                IOUtils.closeQuietly(inputStream);
            }
            if (outputStream != null) {
                IOUtils.closeQuietly(outputStream);
            }
        }

        return true;
    }

    /**
     * Opens the APK at sourceDir as a zip and copies the library to external_lib/libhegame.so.
     * Returns true only once extractFile returns; any exception gives false. The extractor is
     * closed in every case.
     */
    public static boolean extractLibrary(Context context) {
        ZipExtractor zipExtractor = null;

        try {
            zipExtractor = new ZipExtractor(context.getApplicationInfo().sourceDir);

            Log.i(TAG, "extracting so file");

            File external_lib = new File(context.getFilesDir().getParentFile(), "external_lib");
            String path = new File(external_lib, SO_NAME).getAbsolutePath();

            if (!external_lib.exists() && external_lib.mkdir() == false) {
                throw new IOException("Error when make folder '"
                        + external_lib.getPath() + "'");
            }

            // Tries the device ABI reported by MetaInfo, then armeabi, then armeabi-v7a. The last
            // name is used without an existence check, so any exception extractFile throws for it
            // ends in a false result.
            String zpath = "lib/" + MetaInfo.getCpuAbi() + "/" + SO_NAME;
            if (!zipExtractor.exists(zpath)) {
                zpath = "lib/armeabi/" + SO_NAME;
                if (!zipExtractor.exists(zpath)) {
                    zpath = "lib/armeabi-v7a/" + SO_NAME;
                }
            }

            zipExtractor.extractFile(zpath, path);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Unable to extract files from apk", e);
        } finally {
            try {
                if (zipExtractor != null) {
                    zipExtractor.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close zip extractor error", e);
            }
        }

        return false;
    }

    public static void writeApkUUid(Context context) {
        extractAssetsToFile(context, "apk_uuid");
    }

    public static void clearApkUUid(Context context) {
        File file = new File(context.getFilesDir(), "apk_uuid");
        if (file.exists()) {
            file.delete();
        }
    }

    public static void loadLibrary(Context context, boolean external_load) {
        if (external_load == true) {
            File external_lib = new File(context.getFilesDir().getParentFile(), "external_lib");
            String path = new File(external_lib, SO_NAME).getAbsolutePath();
            System.load(path);
        } else {
            System.loadLibrary("hegame");
        }

        registerAssetsManager(context.getAssets());
    }

    /**
     * Copies bundleVersion and every static_config* entry from the APK's assets into Caches. This
     * runs when Caches/bundleVersion is missing, cannot be read, or differs from the asset.
     */
    public static void handleBundleVersion(Context context) {
        String resCachePath = context.getFilesDir().getParentFile().getAbsolutePath()
                + File.separator + RES_CACHE_FOLDER;
        ZipExtractor zipExtractor = null;

        try {
            // A missing bundleVersion asset throws here and is logged by the outer catch. Trimming
            // both copies means a trailing newline does not count as a change.
            String bundle_version = extractAssetsToString(context, BUNDLE_VERSION_FILENAME).trim();
            File bundle_version_file = new File(resCachePath, BUNDLE_VERSION_FILENAME);
            boolean needUpgradeBundle = true;

            if (bundle_version_file.exists()) {
                try {
                    String old_bundle_version = FileUtils.readFileToString(bundle_version_file).trim();
                    needUpgradeBundle = !bundle_version.equals(old_bundle_version);
                } catch (Exception e) {
                    Log.e(TAG, "Unable to open bundle_version file", e);
                }
                if (needUpgradeBundle) {
                    Log.i(TAG, "Bundle exists, need upgrading");
                }
            } else {
                Log.i(TAG, "First deploy, extracting bundle");
            }

            if (needUpgradeBundle) {
                String apkPath = context.getApplicationInfo().sourceDir;
                Log.i(TAG, "apkPath is " + apkPath);
                zipExtractor = new ZipExtractor(apkPath);
                Enumeration<? extends ZipEntry> entries = zipExtractor.entries();
                String assetsPath = "assets/";
                // Matches full zip entry names, so only paths under assets/ whose remainder starts
                // with static_config or bundleVersion are copied, e.g. assets/bundleVersion.
                Pattern pattern = Pattern.compile(assetsPath + "(static_config|bundleVersion).*");
                String staticConfigRelativePathPrefix = assetsPath + "static_config.";
                String staticConfigFileName = null;

                while (entries.hasMoreElements()) {
                    ZipEntry file = entries.nextElement();
                    if (pattern.matcher(file.getName()).matches()) {
                        File newFile = new File(resCachePath + File.separator +
                                file.getName().substring(assetsPath.length()));
                        String fileName = newFile.getName();
                        // 50 is "static_config." (14 chars) plus a 32-character md5 plus ".xml" (4
                        // chars). If several entries match, the last one in zip order wins.
                        if (file.getName().startsWith(staticConfigRelativePathPrefix)
                                && fileName.endsWith(".xml") && fileName.length() == 50) {
                            staticConfigFileName = newFile.getAbsolutePath();
                        }
                        FileUtils.ensureFolder(newFile.getParentFile());
                        zipExtractor.extractFile(file, newFile.getAbsolutePath());
                    }
                }
                // Without a config file, neither flag file is written, so the next call extracts
                // again.
                if (staticConfigFileName == null) {
                    Log.e(TAG, "can not find static config file!");
                    return;
                }
                // The md5 flag is written before bundleVersion. If writing fails between the two,
                // the version stays unrecorded and the whole extraction is retried next launch.
                File static_config_file = new File(resCachePath, STATIC_CONFIG_FLAG_FILENAME);
                // the md5 is the 32 characters before the ".xml" suffix
                String staticConfigMd5 = staticConfigFileName.substring(
                        staticConfigFileName.length() - 36,
                        staticConfigFileName.length() - 4);
                FileUtils.writeStringToFile(static_config_file, staticConfigMd5);
                FileUtils.writeStringToFile(bundle_version_file, bundle_version);
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to extract assets from apk", e);
        } finally {
            try {
                if (zipExtractor != null) {
                    zipExtractor.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close zip extractor error", e);
            }
        }
    }

    /**
     * A missing asset throws IOException from open, before the try, so there is no stream to
     * close. Once open, the stream is closed whether or not reading succeeds.
     */
    public static String extractAssetsToString(Context context, String path) throws IOException {
        AssetManager assetManager = context.getAssets();

        InputStream inputStream = assetManager.open(path);
        try {
            return IOUtils.toString(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Failures are only logged, so callers cannot tell whether the service started.
     */
    public static void startCiService(Context context, String quest) {
        try {
            CIServiceHelper cish = CIServiceHelper.init(context, quest);
            cish.startService();
        } catch (Exception e) {
            Log.e(TAG, "Unable to initialize ci service", e);
        }
    }

    /**
     * Schedules the activity's current intent two seconds ahead in wall-clock time, then exits
     * with status 1. The alarm is held by the system, so it fires after this process is gone and
     * starts the activity again. MainActivityHolder must hold an activity.
     */
    public static void restart() {
        Log.i(TAG, "restart ...");
        final Activity activity = MainActivityHolder.ACTIVITY;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlarmManager amgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                PendingIntent restart_intent = PendingIntent.getActivity(
                        activity, 0, activity.getIntent(), PendingIntent.FLAG_IMMUTABLE);
                amgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restart_intent);
                System.exit(1);
            }
        });
    }

    /**
     * Logs the pid, then exits with status 1; the crash handler also ends here.
     */
    public static void exit() {
        int pid = android.os.Process.myPid();
        Log.i(TAG, "exit ..., pid: " + pid);
        System.exit(1);
    }
}
