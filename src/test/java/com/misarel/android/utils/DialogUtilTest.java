/*
 * showWebView starts YoukuWebviewActivity for result with request code 400001. open builds that
 * activity from the started intent, and the tests drive its WebViewClient and pass its result back
 * to MainActivity.onActivityResult. A share link finishes the page with result 500001 and hands
 * the decoded text to the callback once, after which DialogUtil.shareCallback is null. Ordinary
 * links stay in the page, a close link finishes it as canceled, and the return button clears the
 * callback, so nothing is reported.
 */
package com.misarel.android.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.misarel.AppTestSupport;
import com.misarel.android.InvokeCallback;
import com.misarel.android.youku.YoukuWebviewActivity;
import com.misarel.hellolua.MainActivity;
import com.misarel.promotion.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    private final List<String> results = new ArrayList<String>();

    /**
     * Each outcome is kept as a string so a whole sequence can be compared at once; onError keeps
     * only the code.
     */
    private final InvokeCallback callback = new InvokeCallback() {
        public void onSuccess(Object result) { results.add("success " + result); }
        public void onError(int code, String message) { results.add("error " + code); }
        public void onCancel() { results.add("cancel"); }
    };

    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
        // Clearing the static callback stops one left from an earlier test from getting results.
        AppTestSupport.clearStatic(DialogUtil.class, "shareCallback");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the page through DialogUtil and builds the activity from the intent it started. */
    private YoukuWebviewActivity open(String url) {
        DialogUtil.showWebView(url, callback);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(400001, started.requestCode);
        assertEquals(YoukuWebviewActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only create() runs at first, so the URL the page loaded can be checked before start and
        // resume.
        ActivityController<YoukuWebviewActivity> page = Robolectric.buildActivity(YoukuWebviewActivity.class, started.intent).create();
        assertEquals(url, shadowOf(webView(page.get())).getLastLoadedUrl());
        return page.start().resume().visible().get();
    }

    private static WebView webView(Activity page) {
        // The view id is looked up by resource name through ResourceUtil.
        return page.findViewById(ResourceUtil.getId(page, "youku.video.main.webview"));
    }

    @Test
    public void shareLinkEndsThePageAndMainActivityHandsTheDecodedTextToTheCallbackOnce() {
        YoukuWebviewActivity page = open("http://game.example/page.html");
        WebView web = webView(page);
        // The query "x%20y" is decoded to "x y"; the link is handled, returning true, and the page
        // finishes with result 500001.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "animal://shareToWeixin?x%20y"));
        assertTrue(page.isFinishing());
        assertEquals(500001, shadowOf(page).getResultCode());
        Intent data = shadowOf(page).getResultIntent();

        // The result is delivered twice, but only the first delivery reaches the callback, which
        // is then cleared to null.
        main.onActivityResult(400001, 500001, data);
        main.onActivityResult(400001, 500001, data);
        assertEquals(List.of("success x y"), results);
        assertNull(DialogUtil.shareCallback);
    }

    @Test
    public void otherLinksStayOrCloseWithoutResultAndReturnButtonClearsTheCallback() {
        YoukuWebviewActivity page = open("http://game.example/page.html");
        WebView web = webView(page);
        // An ordinary http link returns false, so the WebView loads it and the page stays open.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://game.example/next.html"));
        assertFalse(page.isFinishing());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "animal://close"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        page = open("http://game.example/page.html");
        // The return button clears the callback before the canceled result arrives, so that result
        // with null data records nothing.
        page.findViewById(ResourceUtil.getId(page, "youku.video.main.return")).performClick();
        assertNull(DialogUtil.shareCallback);
        assertTrue(page.isFinishing());
        main.onActivityResult(400001, Activity.RESULT_CANCELED, null);
        assertTrue(results.isEmpty());
    }
}
