/*
 * WXbuy sends a pay request as an intent to the com.tencent.mm package, but only when WeChat is
 * installed with a new enough version: 0x22000001 is accepted and 0x22000000 is not. reply plays
 * WeChat's answer by building WXPayEntryActivity from an intent, and that activity maps the
 * reply's type and error code to an outcome on the Rec. A missing or old WeChat cancels without
 * starting anything.
 */
package com.misarel.android.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.misarel.AndroidAnimal.wxapi.WXPayEntryActivity;
import com.misarel.AppTestSupport;
import com.misarel.AppTestSupport.Rec;
import com.misarel.android.MainActivityHolder;
import com.misarel.hellolua.MainActivity;
import com.misarel.hellolua.aps.APSManager;
import com.misarel.hellolua.aps.PaymentType;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 16: WeChat pay through PaymentType 11: WXbuy sends a PayReq, WXPayEntryActivity maps WeChat's reply. */
@RunWith(RobolectricTestRunner.class)
public class WechatPaymentDelegateTest {

    private MainActivity activity;
    private WechatPaymentDelegate wechat;
    private final Rec rec = new Rec();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.guardExit();
        AppTestSupport.clearDelegate(PaymentType.WECHAT);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(APSManager.getInstance().registerPayment(11));
        // The cast to the concrete delegate is there to reach WXbuy.
        wechat = (WechatPaymentDelegate) APSManager.getInstance().getPaymentDelegate(11);
    }

    @After
    public void tearDown() {
        // The APSManager singleton is dropped so the registered delegate does not reach the next
        // test.
        AppTestSupport.clearStatic(APSManager.class, "instance");
    }

    @Test
    public void wxbuySendsPayReqAndTheReplyReachesTheCallback() {
        installWeChat(0x22000001);
        wechat.WXbuy("T1", "partner", "prepay", "nonce", "1700000000", "sig", rec);
        // The request is started from the application, not from the activity.
        Intent req = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getPackage());
        // Type 5 is the pay request; it carries the platform's app id, the prepay id, the fixed
        // package value "Sign=WXPay" and the signature.
        assertEquals(5, req.getIntExtra("wx_req_type", 0));
        assertEquals(MainActivityHolder.PLATFORM.getWXappId(), req.getStringExtra("wx_pay_app_id"));
        assertEquals("prepay", req.getStringExtra("wx_prepay_id"));
        assertEquals("Sign=WXPay", req.getStringExtra("wx_package_value"));
        assertEquals("sig", req.getStringExtra("wx_sign"));

        // A type 5 reply with code 0 gives success, and the transaction id T1 is both orderId and
        // tradeId, with channelId "wechat".
        reply(5, 0);
        assertEquals("success", rec.next());
        assertEquals("GLThread", rec.thread);
        Map<?, ?> paid = (Map<?, ?>) rec.result;
        assertEquals("T1 T1 wechat", paid.get("orderId") + " " + paid.get("tradeId") + " " + paid.get("channelId"));
    }

    @Test
    public void replyCodesMapAndAMissingOrOldWeChatCancels() {
        installWeChat(0x22000001);
        wechat.WXbuy("T2", "partner", "prepay", "nonce", "1700000000", "sig", rec);
        // A type 2 reply is ignored, -2 gives cancel and -1 gives an error with the reply's text;
        // exactly two outcomes show that type 2 added none.
        reply(2, 0);
        reply(5, -2);
        assertEquals("cancel", rec.next());
        reply(5, -1);
        assertEquals("error -1 failed", rec.next());
        assertEquals(2, rec.got.size());

        // Clearing the started activities makes the final null check cover only these two calls.
        installWeChat(0x22000000);
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        wechat.WXbuy("T3", "partner", "prepay", "nonce", "1700000000", "sig", rec);
        assertEquals("cancel", rec.next());
        shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
        wechat.WXbuy("T4", "partner", "prepay", "nonce", "1700000000", "sig", rec);
        assertEquals("cancel", rec.next());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    private void installWeChat(int versionCode) {
        // The package is installed through the shadow package manager, and its versionCode decides
        // whether WXbuy goes ahead.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.tencent.mm";
        pi.versionCode = versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(activity.getPackageManager()).installPackage(pi);
    }

    /** WeChat's reply, delivered the way the app receives it: an intent that starts WXPayEntryActivity. */
    private void reply(int type, int errCode) {
        Intent intent = new Intent(activity, WXPayEntryActivity.class).putExtra("wx_resp_type", type)
                .putExtra("wx_err_code", errCode).putExtra("wx_err_str", "failed");
        // WXPayEntryActivity finishes itself after handling each reply, including an ignored one.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get().isFinishing());
    }
}
