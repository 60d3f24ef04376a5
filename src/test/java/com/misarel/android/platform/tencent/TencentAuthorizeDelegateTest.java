/*
 * Drives the QQ authorize delegate registered as type 2 through login, profile fetch and logout,
 * with HTTP calls going to a LocalServer whose URL is put in the tencent.api.base property.
 * replyLogin answers the QQ sign-in activity that login starts, and each outcome lands in a Rec
 * whose next() gives the latest result as text. setUp clears the TencentOpenSdk and
 * TencentPaymentProxy singletons and the QQ delegate so no session carries over between tests, and
 * tearDown stops the server, clears the property and drops APSManager. The second test also pins
 * how a stored session is judged when a fresh TencentOpenSdk instance reads it back.
 */
package com.misarel.android.platform.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.misarel.AppTestSupport;
import com.misarel.AppTestSupport.LocalServer;
import com.misarel.AppTestSupport.Rec;
import com.misarel.android.platform.AuthorizeDelegate;
import com.misarel.android.sns.tencent.TencentOpenSdk;
import com.misarel.android.sns.tencent.TencentPaymentProxy;
import com.misarel.hellolua.MainActivity;
import com.misarel.hellolua.aps.APSManager;
import com.misarel.hellolua.aps.AuthorizeType;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 11: QQ login, profile, account and logout through AuthorizeType 2 over TencentOpenSdk. */
@RunWith(RobolectricTestRunner.class)
public class TencentAuthorizeDelegateTest {

    private MainActivity activity;
    private LocalServer server;
    private AuthorizeDelegate qq;
    private SharedPreferences session;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.guardExit();
        AppTestSupport.clearStatic(TencentOpenSdk.class, "instance");
        AppTestSupport.clearStatic(TencentPaymentProxy.class, "instance");
        AppTestSupport.clearDelegate(AuthorizeType.QQ);
        // The base property is set from the server's own URL before the activity and delegate are
        // built.
        server = new LocalServer(0);
        System.setProperty("tencent.api.base", server.url("/"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The app registers this helper on QQ platforms only; the platform here is he.
        APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.tencent.TencentSocialPlatform");
        // Registration has to succeed before getAuthorizeDelegate(2) hands back the delegate that
        // every test uses.
        assertTrue(APSManager.getInstance().registerAuthor(2));
        qq = APSManager.getInstance().getAuthorizeDelegate(2);
        // These are the preferences the SDK writes its session to, as the openid, access_token and
        // expires_in assertions show.
        session = activity.getSharedPreferences("configuration", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("tencent.api.base");
        // Dropping the APSManager singleton keeps the registered helper and delegate from reaching
        // the next test.
        AppTestSupport.clearStatic(APSManager.class, "instance");
    }

    @Test
    public void loginProfileAccountLogout() {
        Rec login = new Rec();
        qq.login(login);
        // replyLogin has to follow login, because it reads the activity-for-result that login
        // started.
        replyLogin(activity, Activity.RESULT_OK, 0);
        assertEquals("success", login.next());
        // The callback must run on the thread named GLThread, not on the test thread.
        assertEquals("GLThread", login.thread);
        assertEquals(Map.of("openId", "OPEN1", "payToken", "PAY1", "accessToken", "ACC1"), login.result);
        assertEquals("OPEN1", session.getString("openid", null));
        assertEquals("ACC1", session.getString("access_token", null));
        // expires_in is kept as an absolute time in seconds: the reply's 7200 lands about two
        // hours past now, so it must exceed the current seconds.
        assertTrue(session.getLong("expires_in", 0) > System.currentTimeMillis() / 1000);
        assertTrue(qq.isLogin());
        assertEquals("ACC1", qq.getAccountInfo().get("accessToken"));

        // The nickname and figureurl_qq_1 in this reply come back as nick and headUrl, next to the
        // stored openId.
        server.answer(200, "{\"nickname\":\"Qin\",\"figureurl_qq_1\":\"http://img/q.png\"}");
        Rec profile = new Rec();
        qq.getUserProfile(profile);
        assertEquals("success", profile.next());
        assertEquals("GLThread", profile.thread);
        assertEquals(Map.of("openId", "OPEN1", "nick", "Qin", "headUrl", "http://img/q.png"), profile.result);
        assertEquals("/user/get_user_info", server.requests.get(0).path);
        assertTrue(server.requests.get(0).query.contains("openid=OPEN1"));

        Rec logout = new Rec();
        qq.logout(logout);
        assertEquals("success", logout.next());
        // After logout the openid is gone from the preferences, isLogin turns false and
        // getAccountInfo returns null.
        assertNull(session.getString("openid", null));
        assertFalse(qq.isLogin());
        assertNull(qq.getAccountInfo());
    }

    @Test
    public void failuresAndTheStoredSessionRule() {
        Rec rec = new Rec();
        qq.getUserProfile(rec);
        // Before any login, the profile call fails at once with code 0 and the text "not login".
        assertEquals("error 0 not login", rec.next());
        qq.login(rec);
        replyLogin(activity, Activity.RESULT_CANCELED, 0);
        assertEquals("cancel", rec.next());
        qq.login(rec);
        // RESULT_OK with a nonzero ret is still a failure: the reply's ret and msg become the code
        // and text, giving "error 100044 denied".
        replyLogin(activity, Activity.RESULT_OK, 100044);
        assertEquals("error 100044 denied", rec.next());

        // A kept session counts only for the account that logged in here.
        long expiry = System.currentTimeMillis() / 1000 + 600;
        // openid, token and a future expiry alone leave a fresh instance logged out; adding
        // login_openid OPEN2 turns it logged in, and moving expires_in 60 seconds into the past
        // turns it out again.
        session.edit().putString("openid", "OPEN2").putString("access_token", "ACC2").putLong("expires_in", expiry).commit();
        // Each clear makes getInstance build a new instance, so isLogin is judged from the
        // preferences just written.
        AppTestSupport.clearStatic(TencentOpenSdk.class, "instance");
        assertFalse(TencentOpenSdk.getInstance().isLogin());
        session.edit().putString("login_openid", "OPEN2").commit();
        AppTestSupport.clearStatic(TencentOpenSdk.class, "instance");
        assertTrue(TencentOpenSdk.getInstance().isLogin());
        session.edit().putLong("expires_in", System.currentTimeMillis() / 1000 - 60).commit();
        AppTestSupport.clearStatic(TencentOpenSdk.class, "instance");
        assertFalse(TencentOpenSdk.getInstance().isLogin());

        // A 500 from the profile endpoint becomes error 500 with the text "HTTP 500".
        server.answer(500, "");
        TencentOpenSdk.getInstance().getUserProfile(rec);
        assertEquals("error 500 HTTP 500", rec.next());
    }

    /** The QQ app's sign-in reply, played as the result of the activity that the login started. */
    static void replyLogin(MainActivity activity, int resultCode, int ret) {
        // The reply is sent with the request code of the started activity so MainActivity routes
        // it back to the login; it is static so TencentPaymentDelegateTest can reuse it.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", login.intent.getPackage());
        // Every reply carries openid OPEN1, access_token ACC1, pay_token PAY1, expires_in 7200, pf
        // pf1 and msg "denied"; callers vary only the result code and ret.
        Intent reply = new Intent().putExtra("ret", ret).putExtra("openid", "OPEN1").putExtra("access_token", "ACC1")
                .putExtra("pay_token", "PAY1").putExtra("expires_in", 7200).putExtra("pf", "pf1")
                .putExtra("pfkey", "key1").putExtra("msg", "denied");
        activity.onActivityResult(login.requestCode, resultCode, reply);
    }
}
