/*
 * Drives the Weibo delegate registered as type 1. login starts the Weibo SSO activity, replySso
 * answers it, and the delegate then calls users/show.json on a LocalServer whose base goes in the
 * weibo.api.base property, keeping the token through WeiboAccessTokenKeeper. Profile and logout
 * follow, and logout calls end_session.json and empties the kept token. No network, a canceled SSO
 * and a failed profile fetch all report cancel and keep no token.
 */
package com.misarel.android.platform.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.misarel.AppTestSupport;
import com.misarel.AppTestSupport.LocalServer;
import com.misarel.AppTestSupport.Rec;
import com.misarel.android.platform.AuthorizeDelegate;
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

/** Job 10: Weibo login, profile and logout through AuthorizeType 1, with the SSO reply played as an activity result. */
@RunWith(RobolectricTestRunner.class)
public class WeiboAuthorizeDelegateTest {

    private MainActivity activity;
    private LocalServer server;
    private AuthorizeDelegate weibo;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.guardExit();
        AppTestSupport.clearStatic(WeiboAuthorizeDelegate.class, "instance");
        AppTestSupport.clearDelegate(AuthorizeType.SINA);
        server = new LocalServer(0);
        // The base ends in /2/, so request paths come out as /2/users/show.json and
        // /2/account/end_session.json.
        System.setProperty("weibo.api.base", server.url("/2/"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(APSManager.getInstance().registerAuthor(1));
        weibo = APSManager.getInstance().getAuthorizeDelegate(1);
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("weibo.api.base");
        AppTestSupport.clearStatic(APSManager.class, "instance");
    }

    @Test
    public void loginKeepsTokenProfileAndLogoutClearsIt() {
        Rec login = new Rec();
        // The answer is set before login because login itself fetches users/show, whose
        // screen_name becomes nick.
        server.answer(200, "{\"screen_name\":\"Wei\",\"profile_image_url\":\"http://img/wei.png\"}");
        weibo.login(login);
        replySso(Activity.RESULT_OK);
        assertEquals("success", login.next());
        assertEquals("GLThread", login.thread);
        assertEquals(Map.of("openId", "12345", "accessToken", "tok", "nick", "Wei"), login.result);
        // Request 0 is the fetch made by login, using uid 12345 from the SSO reply.
        assertEquals("/2/users/show.json", server.requests.get(0).path);
        assertTrue(server.requests.get(0).query.contains("uid=12345"));
        assertEquals("tok", WeiboAccessTokenKeeper.readAccessToken(activity).getToken());
        assertTrue(weibo.isLogin());

        Rec profile = new Rec();
        weibo.getUserProfile(profile);
        assertEquals("success", profile.next());
        // The same answer serves this second request, and its profile_image_url comes back as
        // headUrl.
        assertEquals(Map.of("openId", "12345", "nick", "Wei", "headUrl", "http://img/wei.png"), profile.result);

        Rec logout = new Rec();
        weibo.logout(logout);
        assertEquals("success", logout.next());
        // Index 2, because login and getUserProfile each made one request before logout.
        assertEquals("/2/account/end_session.json", server.requests.get(2).path);
        // After logout the token reads back as an empty string.
        assertEquals("", WeiboAccessTokenKeeper.readAccessToken(activity).getToken());
        assertFalse(weibo.isLogin());
    }

    @Test
    public void failedLoginsCancelAndKeepNothing() {
        Rec rec = new Rec();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, login cancels at once and starts no SSO activity; the saved
        // network info is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        weibo.login(rec);
        assertEquals("cancel", rec.next());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(cm).setActiveNetworkInfo(network);

        weibo.login(rec);
        replySso(Activity.RESULT_CANCELED);
        assertEquals("cancel", rec.next());

        // The SSO succeeds but the profile fetch gets 500, so login reports cancel and the token
        // is not kept.
        server.answer(500, "");
        weibo.login(rec);
        replySso(Activity.RESULT_OK);
        assertEquals("cancel", rec.next());
        assertEquals("", WeiboAccessTokenKeeper.readAccessToken(activity).getToken());
    }

    private void replySso(int resultCode) {
        ShadowActivity.IntentForResult sso = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", sso.intent.getPackage());
        // uid 12345, token "tok" and expires_in "3600" (sent as a string) go back with the started
        // activity's request code.
        Intent reply = new Intent().putExtra("uid", "12345").putExtra("access_token", "tok").putExtra("expires_in", "3600");
        activity.onActivityResult(sso.requestCode, resultCode, reply);
    }
}
