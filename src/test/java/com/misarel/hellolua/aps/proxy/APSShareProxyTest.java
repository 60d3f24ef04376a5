/*
 * Tests for APSShareProxy sending text, image, link and invite shares through the delegate
 * registered as share type 1. A request shows up as a started activity with action
 * wxstub.action.SEND_REQ for package com.tencent.mm. A reply is fed back by launching
 * WXEntryActivity with response extras. The Rec callback records the outcome string, the result
 * and the thread it ran on. setUp clears the static singletons and share callbacks so that no
 * earlier registration or callback can show up.
 */
package com.misarel.hellolua.aps.proxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.misarel.AndroidAnimal.wxapi.WXEntryActivity;
import com.misarel.AppTestSupport;
import com.misarel.AppTestSupport.Rec;
import com.misarel.android.platform.tencent.WeChatAgent;
import com.misarel.hellolua.MainActivity;
import com.misarel.hellolua.aps.APSManager;
import com.misarel.hellolua.aps.ShareType;
import com.misarel.hellolua.share.WeChatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APSShareProxyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Rec callback = new Rec();
    private APSShareProxy proxy;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.guardExit();
        AppTestSupport.clearStatic(APSManager.class, "instance");
        AppTestSupport.clearStatic(APSShareProxy.class, "instance");
        AppTestSupport.clearStatic(WeChatAgent.class, "instance");
        AppTestSupport.clearStatic(WeChatAgent.class, "mShareCallback");
        AppTestSupport.clearStatic(WeChatUtil.class, "mShareCallback");
        AppTestSupport.clearDelegate(ShareType.WEIXIN);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(APSManager.getInstance().registerShare(1));
        proxy = APSShareProxy.getInstance();
        // Type 1 is the share type registered just above; tests switch to 2 to reach the
        // unregistered case.
        proxy.setShareType(1);
    }

    /**
     * Installs a package record under the name the requests are addressed to, with the given
     * version code.
     */
    private void installWeChat(int versionCode) {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    private Intent nextRequest() {
        // The request may start after the share call returns, so the next started activity is
        // polled until one appears; compareAndSet keeps the first one found.
        AtomicReference<Intent> sent = new AtomicReference<Intent>();
        AppTestSupport.await(() -> {
            sent.compareAndSet(null, shadowOf(app).getNextStartedActivity());
            return sent.get() != null;
        });
        assertEquals("wxstub.action.SEND_REQ", sent.get().getAction());
        assertEquals("com.tencent.mm", sent.get().getPackage());
        return sent.get();
    }

    /**
     * Builds a response of type 2 with the error code, a fixed error string and the request's
     * transaction, and delivers it through WXEntryActivity.
     */
    private static void reply(int errCode, String transaction) {
        Intent resp = new Intent().putExtra("wx_resp_type", 2).putExtra("wx_err_code", errCode)
                .putExtra("wx_err_str", "denied").putExtra("wx_transaction", transaction);
        Robolectric.buildActivity(WXEntryActivity.class, resp).setup();
    }

    /**
     * Writes a real 200 by 100 PNG into the cache dir and returns its path for the image and thumb
     * entries.
     */
    private static String pngFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void textShareReachesWeChatAndItsReplyReachesTheShareCallback() {
        installWeChat(0x21020001);
        proxy.shareText(false, Map.of("title", "T", "text", "hello"), callback);

        Intent req = nextRequest();
        assertEquals("hello", req.getStringExtra("wx_text"));
        assertEquals("T", req.getStringExtra("wx_title"));
        // Scene 0 follows from the false flag; the image share with true below gets scene 1.
        assertEquals(0, req.getIntExtra("wx_scene", -1));
        String transaction = req.getStringExtra("wx_transaction");
        assertTrue(transaction.startsWith("text_"));

        // Error code 0 maps to "success" with the transaction as the result, delivered on
        // GLThread.
        reply(0, transaction);
        assertEquals("success", callback.next());
        assertEquals(transaction, callback.result);
        assertEquals("GLThread", callback.thread);
    }

    @Test
    public void imageLinkAndInviteSharesCarryTheirContentAndRepliesMapCancelAndError() throws Exception {
        installWeChat(0x21020001);
        proxy.shareImage(true, Map.of("title", "T", "image", pngFile("pic.png")), callback);
        Intent req = nextRequest();
        assertEquals(1, req.getIntExtra("wx_scene", -1));
        assertNotNull(req.getByteArrayExtra("wx_image_data"));
        // -2 maps to "cancel". -5 below maps to "error -5 denied", which combines the code with
        // wx_err_str.
        reply(-2, req.getStringExtra("wx_transaction"));
        assertEquals("cancel", callback.next());
        assertEquals("GLThread", callback.thread);

        // With a thumb entry the request carries thumb data and ext info but no image data, unlike
        // the share just above it.
        proxy.shareImage(false, Map.of("title", "T", "image", pngFile("pic.png"), "thumb", pngFile("thumb.png")), callback);
        req = nextRequest();
        assertEquals(0, req.getIntExtra("wx_scene", -1));
        assertNotNull(req.getByteArrayExtra("wx_thumb_data"));
        assertNotNull(req.getStringExtra("wx_ext_info"));
        assertNull(req.getByteArrayExtra("wx_image_data"));

        proxy.shareLink(true, Map.of("title", "T", "text", "d", "link", "http://game.example/p"), callback);
        req = nextRequest();
        assertEquals("http://game.example/p", req.getStringExtra("wx_webpage_url"));
        assertEquals(1, req.getIntExtra("wx_scene", -1));
        reply(-5, req.getStringExtra("wx_transaction"));
        assertEquals("error -5 denied", callback.next());
        assertEquals("GLThread", callback.thread);

        // An invite with an empty list still goes out, as a webpage request on scene 0.
        proxy.sendInviteMessage(Collections.emptyList(), Map.of("title", "T", "link", "http://game.example/i"), callback);
        req = nextRequest();
        assertEquals("http://game.example/i", req.getStringExtra("wx_webpage_url"));
        assertEquals(0, req.getIntExtra("wx_scene", -1));
    }

    @Test
    public void unsetShareTypeMissingOrOldWeChatAndUndecodableImageReportErrors() {
        // Type 2 has no registered delegate, so the callback reports that the share delegate is
        // null.
        proxy.setShareType(2);
        proxy.shareText(false, Map.of("text", "x"), callback);
        assertEquals("error 0 share delegate is null", callback.next());
        assertEquals("GLThread", callback.thread);

        proxy.setShareType(1);
        // No package is installed yet, and the link share reports "error 0 failed".
        proxy.shareLink(false, Map.of("link", "http://game.example/p"), callback);
        assertEquals("error 0 failed", callback.next());
        assertEquals("GLThread", callback.thread);

        // With this version code installed, the missing /none.png reports "error 0 failed", and
        // the apk: path with no such file reports a decode failure.
        installWeChat(0x21020000);
        proxy.shareImage(true, Map.of("image", "/none.png"), callback);
        assertEquals("error 0 failed", callback.next());
        assertEquals("GLThread", callback.thread);
        proxy.shareImage(false, Map.of("image", "apk:/no_such.png"), callback);
        assertTrue(callback.next().startsWith("error 0 picture decode failed"));
        // None of the failing calls started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
