/*
 * Exercises the promotion screen end to end against three local HTTP servers: api returns the app
 * description JSON, files serves a 40x20 PNG for the icon and screenshots, and apk serves 20000
 * bytes. A test opens the screen either through PromotionProxy or through the promotion host's
 * button. It waits for the PromotionActivity Intent that the asynchronous request starts, then
 * builds that activity itself and reads views by resource name. The download button advances from
 * download to install to open as the test supplies the service run, the file and finally an
 * installed package. setUp clears PromotionController's singleton so each test requests afresh,
 * and tearDown closes all three servers.
 */
package com.misarel.promotion.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.misarel.AppTestSupport;
import com.misarel.AppTestSupport.LocalServer;
import com.misarel.promotion.proxy.PromotionProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 23: the promotion server's app shown by PromotionActivity, downloaded, installed or opened. */
@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer api;
    private LocalServer files;
    private LocalServer apk;
    private String appJson;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.guardExit();
        AppTestSupport.clearStatic(PromotionController.class, "mInstance");
        // The api server takes port 80, while files and apk take port 0 and are reached through
        // url(), which is why their addresses are spliced into the JSON.
        api = new LocalServer(80);
        files = new LocalServer(0).answer(200, png(40, 20));
        apk = new LocalServer(0).answer(200, new byte[20000]);
        // desc holds a literal backslash-n after JSON parsing, and the screen shows it as a real
        // line break ("line1\nline2"). versionCode "7" and packageName later make the file name
        // com.example.fish_7.apk.
        appJson = "{\"name\":\"Fish\",\"icon\":\"" + files.url("/icon.png") + "\",\"desc\":\"line1\\\\nline2\","
                + "\"brief\":\"Swim\",\"downloadUrl\":\"" + apk.url("/fish.apk") + "\",\"packageName\":\"com.example.fish\","
                + "\"versionCode\":\"7\",\"ratingValue\":70,\"downloadNum\":\">5000\",\"images\":[\"" + files.url("/shot1.png") + "\",\"" + files.url("/shot2.png") + "\"]}";
        api.answer(200, appJson);
    }

    @After
    public void tearDown() {
        api.close();
        files.close();
        apk.close();
    }

    @Test
    public void proxyOpensTheScreenShowingTheApp() {
        Robolectric.buildActivity(com.misarel.hellolua.MainActivity.class).setup();
        drainStartedActivities();
        PromotionProxy.init("1001");
        PromotionProxy.openSDK();
        PromotionActivity activity = awaitPromotionActivity();

        // The proxy was initialised with "1001", and that id must reach the server as the appId
        // query parameter.
        assertTrue(api.requests.get(0).query.contains("appId=1001"));
        assertEquals("Fish", text(activity, "apkName"));
        assertEquals("Swim", text(activity, "apkBrief"));
        assertEquals("line1\nline2", text(activity, "apkDesc"));
        assertEquals(">5000", text(activity, "apkDownLoadNum"));
        // A ratingValue of 70 is shown as 3.5 on the bar, that is 70 / 20.
        assertEquals(3.5f, ((RatingBar) view(activity, "ratingbar")).getRating(), 0f);
        ImageView icon = (ImageView) view(activity, "appIcon");
        // Images load in the background, so the test polls until the icon is set and every gallery
        // bitmap is 30 high. That is 20 high source images plus half again.
        AppTestSupport.await(() -> icon.getDrawable() != null
                && activity.mBitmaps.stream().allMatch(d -> d.getBitmap().getHeight() == 30));
        assertEquals(40, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertEquals(2, activity.mGallery.getAdapter().getCount());
        // One radio button per screenshot, two here.
        assertEquals(2, ((RadioGroup) view(activity, "radioGroup1")).getChildCount());
    }

    @Test
    public void appWithoutImagesIsShownWithAnEmptyGallery() {
        // The regex removes the whole images array, leaving a description with no screenshots.
        api.answer(200, appJson.replaceAll(",\"images\":\\[.*\\]", ""));
        PromotionActivity activity = openFromHostButton();
        assertEquals("Fish", text(activity, "apkName"));
        assertEquals(0, activity.mGallery.getAdapter().getCount());
    }

    @Test
    public void closingTheScreenEndsItsStatePolling() {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        clickHostButton();
        ActivityController<PromotionActivity> screen = awaitPromotionScreen();
        // Waiting for exactly one screen thread lets the image loads finish first, leaving only
        // the state poll; after destroy none may remain.
        AppTestSupport.await(() -> screenThreads(before) == 1);
        screen.destroy();
        AppTestSupport.await(() -> screenThreads(before) == 0);
    }

    @Test
    public void replyThatIsNotJsonShowsDataErrorAndOpensNothing() {
        api.answer(200, "<html>maintenance</html>");
        clickHostButton();
        // A reply that cannot be parsed is reported with a toast, and no screen may be started.
        AppTestSupport.await(() -> "data is error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadMovesTheBarThenInstallsThenOpens() {
        PromotionActivity activity = openFromHostButton();
        ProgressBar bar = (ProgressBar) view(activity, "progress_download");
        // Each change of the status text records the bar's progress beside it, so progress and
        // text can be checked together. A thread-safe list is needed because updates may come from
        // another thread.
        List<String> shown = new CopyOnWriteArrayList<>();
        ((TextView) view(activity, "apkDownloadDesc")).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(bar.getProgress() + " " + s);
            }
        });

        view(activity, "apkDownloadBtn").performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(PromotionDownloadService.class.getName(), download.getComponent().getClassName());
        // Robolectric does not run started services, so the test runs onHandleIntent on the
        // service's Intent itself.
        Robolectric.buildIntentService(PromotionDownloadService.class, download).create().get().onHandleIntent(download);
        // 20000 bytes / 1024 = 19.53KB; the final entry must show 100 on the bar and 100%.
        AppTestSupport.await(() -> shown.contains("100 19.53KB/19.53KB 100%"));
        // The first update must be a partial step between 1 and 99, proving progress is reported
        // before completion.
        assertTrue(shown.get(0), shown.get(0).matches("[1-9][0-9]? .*KB/19.53KB [1-9][0-9]?%"));
        File file = new File(download.getStringExtra("savePath"));
        assertTrue(file.getName().equals("com.example.fish_7.apk") && file.length() == 20000);

        // With the file now present, the same button starts an install view of the downloaded APK
        // instead of downloading again.
        view(activity, "apkDownloadBtn").performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getPath(), install.getData().getPath());

        PackageInfo fish = new PackageInfo();
        fish.packageName = "com.example.fish";
        shadowOf(app.getPackageManager()).installPackage(fish);
        ComponentName launcher = new ComponentName("com.example.fish", "com.example.fish.Start");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // Once the package and its launcher activity exist, a third click opens the app.
        view(activity, "apkDownloadBtn").performClick();
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void failedDownloadShowsTheFailedToast() {
        // A 404 from the apk server makes the download fail.
        apk.answer(404, "");
        PromotionActivity activity = openFromHostButton();
        view(activity, "apkDownloadBtn").performClick();
        Intent download = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(PromotionDownloadService.class, download).create().get().onHandleIntent(download);
        AppTestSupport.await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure no partial file remains, and the button accepts clicks again.
        assertFalse(new File(download.getStringExtra("savePath")).exists());
        assertTrue(view(activity, "apkDownloadBtn").isClickable());
    }

    @Test
    public void extendTogglesTheDescriptionAndBackFinishes() {
        PromotionActivity activity = openFromHostButton();
        TextView desc = (TextView) view(activity, "apkDesc");
        // The description starts collapsed to 3 lines; apkExtend switches it to 100 and back.
        assertEquals(3, desc.getMaxLines());
        view(activity, "apkExtend").performClick();
        assertEquals(100, desc.getMaxLines());
        view(activity, "apkExtend").performClick();
        assertEquals(3, desc.getMaxLines());
        assertFalse(activity.isFinishing());
        ((ViewGroup) view(activity, "apkName").getParent()).getChildAt(0).performClick(); // Back
        assertTrue(activity.isFinishing());
    }

    /** Opens the screen through com.misarel.promotion.MainActivity's button, which asks for app 1001. */
    private PromotionActivity openFromHostButton() {
        clickHostButton();
        PromotionActivity activity = awaitPromotionActivity();
        assertTrue(api.requests.get(0).query.contains("appId=1001"));
        return activity;
    }

    private void clickHostButton() {
        // Activities started while the host was being set up are discarded, so the next started
        // Intent is the one caused by the click. The button is the first child of the host's first
        // content child.
        Activity host = Robolectric.buildActivity(com.misarel.promotion.MainActivity.class).setup().get();
        drainStartedActivities();
        ((ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
    }

    private PromotionActivity awaitPromotionActivity() {
        return awaitPromotionScreen().get();
    }

    private ActivityController<PromotionActivity> awaitPromotionScreen() {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the Intent it pulled, since the request
        // completes on another thread and must be polled for.
        AppTestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PromotionActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(PromotionActivity.class, started[0]).setup();
    }

    /** Live threads started since before that run the screen's own code (its state poll, its image loads). */
    private static long screenThreads(Set<Thread> before) {
        // Counts threads absent from the snapshot whose stacks contain a frame from one of
        // PromotionActivity's nested or anonymous classes.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> !before.contains(e.getKey()) && Arrays.stream(e.getValue())
                .anyMatch(f -> f.getClassName().startsWith(PromotionActivity.class.getName() + "$"))).count();
    }

    private void drainStartedActivities() {
        // Each call removes one Intent, so looping until null empties the queue.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private static View view(Activity activity, String id) {
        // Ids are looked up by name at run time, and the assertion names the missing id when a
        // layout lacks it.
        View v = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        assertNotNull(id, v);
        return v;
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * Builds the PNG bytes in memory for the files server to return for every path.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
