/*
 * Tests WeChatUtil.INSTANCE against a package com.tencent.mm registered in Robolectric's package
 * manager. A send either starts an Intent aimed at that package, whose extras the tests read, or
 * refuses by returning false. A reply Intent built into WXEntryActivity is what finally reaches
 * the Rec callback. The singleton outlives each test, so setUp clears its static mShareCallback
 * and builds a fresh MainActivity before every test runs.
 */
package com.misarel.hellolua.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.misarel.AndroidAnimal.wxapi.WXEntryActivity;
import com.misarel.AppTestSupport;
import com.misarel.AppTestSupport.Rec;
import com.misarel.hellolua.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WeChatUtil weChat = WeChatUtil.INSTANCE;
    private final Rec callback = new Rec();
    private File dir;

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
        // Without this reset, a callback kept by the shared singleton from an earlier test could
        // receive this test's outcomes.
        AppTestSupport.clearStatic(WeChatUtil.class, "mShareCallback");
        Robolectric.buildActivity(MainActivity.class).setup();
        dir = app.getCacheDir();
    }

    /**
     * The send methods only go through while this package is installed; the refusal test deletes
     * it again to show the false result.
     */
    private void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionCode = 0x21020001;
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /**
     * getNextStartedActivity returns null when the send started nothing, so a silent send fails
     * here on getAction rather than passing.
     */
    private Intent sentRequest() {
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals("wxstub.action.SEND_REQ", req.getAction());
        assertEquals("com.tencent.mm", req.getPackage());
        return req;
    }

    /**
     * Writes a real 200x100 PNG so the image and thumbnail paths point at decodable files; a
     * repeated name such as thumb.png overwrites the earlier file.
     */
    private String png(String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void textMessageReachesWeChatAndTheReplyReachesTheCallback() {
        installWeChat();
        assertTrue(weChat.sendAnimalTextMessage("hello", callback));
        Intent req = sentRequest();
        assertEquals("hello", req.getStringExtra("wx_text"));
        // The text send picks scene 1 by itself, whereas sendLinkMessage below takes its scene (0)
        // as an argument.
        assertEquals(1, req.getIntExtra("wx_scene", -1));

        // The reply copies the request's wx_transaction so it can be matched to this send; with
        // type 2 and error code 0 the callback reports "success" and that transaction as its
        // result.
        Intent resp = new Intent().putExtra("wx_resp_type", 2).putExtra("wx_err_code", 0)
                .putExtra("wx_transaction", req.getStringExtra("wx_transaction"));
        Robolectric.buildActivity(WXEntryActivity.class, resp).setup();
        assertEquals("success", callback.next());
        assertEquals(req.getStringExtra("wx_transaction"), callback.result);
        // Outcomes are handed to the callback on the thread named GLThread, not on the test
        // thread.
        assertEquals("GLThread", callback.thread);
    }

    @Test
    public void imageImageLinkAndLinkMessagesCarryTheirContent() throws Exception {
        installWeChat();
        // The thumbnail path does not exist, yet the image send still succeeds and thumbnail bytes
        // are attached.
        assertTrue(weChat.sendImageMessage("caption", "/no/thumb.png", png("image.png"), callback));
        Intent req = sentRequest();
        assertNotNull(req.getByteArrayExtra("wx_image_data"));
        assertNotNull(req.getByteArrayExtra("wx_thumb_data"));
        assertEquals("caption", req.getStringExtra("wx_description"));

        assertTrue(weChat.sendImageLinkMessage("m", png("thumb.png"), "http://game.example/i.png", callback));
        req = sentRequest();
        assertEquals("http://game.example/i.png", req.getStringExtra("wx_image_url"));
        assertNotNull(req.getByteArrayExtra("wx_thumb_data"));

        assertTrue(weChat.sendLinkMessage("m", "T", 0, png("thumb.png"), "http://game.example/p", callback));
        req = sentRequest();
        assertEquals("http://game.example/p", req.getStringExtra("wx_webpage_url"));
        assertEquals("T", req.getStringExtra("wx_title"));
        assertEquals(0, req.getIntExtra("wx_scene", -1));
        // A successful send alone notifies nothing; the callback only hears once a reply is
        // delivered.
        assertTrue(callback.got.isEmpty());
    }

    @Test
    public void emptyTextMissingFilesAndAbsentWeChatAreRefused() throws Exception {
        installWeChat();
        // A refusal is reported right away as "error 0 " rather than only through the false
        // return.
        assertFalse(weChat.sendAnimalTextMessage("", callback));
        assertEquals("error 0 ", callback.next());
        assertEquals("GLThread", callback.thread);
        // Unlike the image message above, a missing thumbnail refuses the link message.
        assertFalse(weChat.sendLinkMessage("m", "T", 0, "/no/thumb.png", "http://game.example/p", callback));
        assertFalse(weChat.sendImageMessage("m", null, "/no/image.png", callback));
        // None of the three refusals may have started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
        assertFalse(weChat.sendAnimalTextMessage("hello", callback));
        assertEquals("error 0 ", callback.next());
        assertEquals("GLThread", callback.thread);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openWechatStartsItsLauncher() {
        installWeChat();
        assertTrue(weChat.openWechat());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, open.getAction());
        assertTrue(open.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("com.tencent.mm", open.getPackage());
    }

    /**
     * screenShots works asynchronously: the callback gets both paths once the files are written,
     * so the test polls for it before checking that both files have content.
     */
    @Test
    public void screenShotsWritesBothFilesAndTellsTheCallback() {
        File save = new File(dir, "shot.png");
        File thumb = new File(dir, "shot_thumb.png");
        LinkedBlockingQueue<String[]> saved = new LinkedBlockingQueue<String[]>();
        weChat.screenShots(save.getPath(), thumb.getPath(), (s, t) -> saved.add(new String[] {s, t}));
        AppTestSupport.await(() -> !saved.isEmpty());
        assertArrayEquals(new String[] {save.getPath(), thumb.getPath()}, saved.poll());
        assertTrue(save.length() > 0);
        assertTrue(thumb.length() > 0);
    }
}
