/*
 * Registers each operator payment through APSManager and fakes the SIM operator and airplane mode
 * on Robolectric's TelephonyManager and settings. This drives the delegates' device checks,
 * pay-code lookups and answers. Each answer reaches a Rec, whose next waits while idling the main
 * looper. setUp clears the delegates cached on the PaymentType constants, and tearDown resets the
 * platform type and the APSManager singleton, so every test registers fresh delegates under the
 * default platform.
 */
package com.misarel.android.operatorpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.misarel.AppTestSupport;
import com.misarel.AppTestSupport.Rec;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.operatorpayment.iap.IAPPayment;
import com.misarel.android.operatorpayment.uni.UniPayment;
import com.misarel.android.platform.PaymentDelegate;
import com.misarel.android.platform.PlatformType;
import com.misarel.hellolua.MainActivity;
import com.misarel.hellolua.aps.APSManager;
import com.misarel.hellolua.aps.PaymentType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import mm.sms.purchasesdk.PurchaseCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 13 to 15: China Mobile, Unicom and Telecom payment through PaymentType 1, 2 and 3. */
@RunWith(RobolectricTestRunner.class)
public class OperatorPaymentTest {

    /**
     * The unpaid answer an order gets when no billing completes: code 1099 with the SDK's own
     * description.
     */
    private static final String MM_UNPAID = "error 1099 " + PurchaseCode.getDescription(1099);
    private MainActivity activity;
    private final Rec rec = new Rec();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.guardExit();
        for (PaymentType type : new PaymentType[] {PaymentType.CHINA_MOBILE, PaymentType.CHINA_UNICOM, PaymentType.CHINA_TELECOM}) {
            AppTestSupport.clearDelegate(type);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        MainActivityHolder.setPlatformType(PlatformType.HE);
        AppTestSupport.clearStatic(APSManager.class, "instance");
    }

    @Test
    public void chinaMobileOrderAnswersUnpaidAndAPaidReplyIsMapped() {
        sim("46000");
        PaymentDelegate mm = register(1);
        mm.buy("T1", meta("mmPayCode", "30000001"), rec);
        assertEquals(MM_UNPAID, rec.next());
        // Answers are delivered on the thread named GLThread, not on the test thread.
        assertEquals("GLThread", rec.thread);

        HashMap<String, String> paid = new HashMap<String, String>();
        paid.put("TradeID", "MM9");
        ((IAPPayment) mm).onBillingFinish(1001, paid);
        assertEquals("success", rec.next());
        // The result turns TradeID into orderId, keeps the game's trade id, names the channel and
        // carries the raw map as detail.
        assertEquals(Map.of("orderId", "MM9", "tradeId", "T1", "channelId", "chinaMobile", "detail", paid), rec.result);
    }

    @Test
    public void chinaMobilePayCodePerPlatformDeviceChecksAndOneOrderAtATime() {
        sim("46000");
        PaymentDelegate mm = register(1);
        // Under MITALK the pay code is read from mmPayCode_mitalk, so the plain key gives a pay
        // code error.
        MainActivityHolder.setPlatformType(PlatformType.MITALK);
        mm.buy("T1", meta("mmPayCode", "30000001"), rec);
        assertEquals("error 0 pay code error", rec.next());
        mm.buy("T2", meta("mmPayCode_mitalk", "30000002"), rec);
        assertEquals(MM_UNPAID, rec.next());

        // Two orders placed back to back give one unpaid answer and one cancel, so only one order
        // runs at a time.
        mm.buy("T3", meta("mmPayCode_mitalk", "30000002"), rec);
        mm.buy("T4", meta("mmPayCode_mitalk", "30000002"), rec);
        assertEquals(MM_UNPAID, rec.next());
        assertEquals("cancel", rec.next());

        // A SIM operator other than 46000, or airplane mode, makes the order cancel before
        // billing.
        sim("46001");
        mm.buy("T5", meta("mmPayCode_mitalk", "30000002"), rec);
        assertEquals("cancel", rec.next());
        sim("46000");
        airplane(1);
        mm.buy("T6", meta("mmPayCode_mitalk", "30000002"), rec);
        assertEquals("cancel", rec.next());
    }

    @Test
    public void unicomChecksDeviceAndPayCodeThenAnswersUnpaid() throws ReflectiveOperationException {
        PaymentDelegate uni = register(2);
        // channelId is private, so it is read by reflection.
        Field channel = UniPayment.class.getDeclaredField("channelId");
        channel.setAccessible(true);
        assertEquals("unicom-dev-channel", channel.get(uni));
        sim("46000");
        // This delegate accepts 46001, so 46000 cancels, and so does airplane mode.
        uni.buy("T1", meta("uniPayCode2", "90012345001"), rec);
        assertEquals("cancel", rec.next());
        sim("46001");
        airplane(1);
        uni.buy("T2", meta("uniPayCode2", "90012345001"), rec);
        assertEquals("cancel", rec.next());
        airplane(0);
        uni.buy("T3", meta("mmPayCode", "90012345001"), rec);
        // Only the uniPayCode2 key is read, and any other key gives param invalid.
        assertEquals("error 0 param invalid", rec.next());
        uni.buy("T4", meta("uniPayCode2", "90012345001"), rec);
        // With a valid code on an accepted device, the order reaches billing and answers -1 with
        // this message.
        assertEquals("error -1 not paid: no billing service for 001", rec.next());
    }

    @Test
    public void telecomPaysThePlatformsCodeAndChecksTheDevice() {
        PaymentDelegate ct = register(3);
        sim("46003");
        ct.buy("T1", meta("ctCustomPayCode", "TOOL1"), rec);
        // Under the default platform ctCustomPayCode is read, and billing answers -1 with an empty
        // message on GLThread.
        assertEquals("error -1 ", rec.next());
        assertEquals("GLThread", rec.thread);
        // Under CT_189STORE the key becomes ctPayCode, so ctCustomPayCode counts as missing.
        MainActivityHolder.setPlatformType(PlatformType.CT_189STORE);
        ct.buy("T2", meta("ctCustomPayCode", "TOOL1"), rec);
        assertEquals("error 0 paycode cannot be null", rec.next());
        ct.buy("T3", meta("ctPayCode", "TOOL2"), rec);
        assertEquals("error -1 ", rec.next());

        // 46003 is the accepted operator here, while 46001 or airplane mode cancels.
        sim("46001");
        ct.buy("T4", meta("ctPayCode", "TOOL2"), rec);
        assertEquals("cancel", rec.next());
        sim("46003");
        airplane(1);
        ct.buy("T5", meta("ctPayCode", "TOOL2"), rec);
        assertEquals("cancel", rec.next());
    }

    private PaymentDelegate register(int type) {
        assertTrue(APSManager.getInstance().registerPayment(type));
        // Idling runs any work that registration posted to the main looper before the delegate is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return APSManager.getInstance().getPaymentDelegate(type);
    }

    private static Map<String, Object> meta(String payCodeKey, String payCode) {
        // The order params nest the pay code and a price of 2 under meta, the shape the delegates
        // read.
        return Map.of("meta", Map.of(payCodeKey, payCode, "price", 2));
    }

    private void sim(String operator) {
        TelephonyManager tm = (TelephonyManager) activity.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator(operator);
        // Sets a ready SIM with the given operator code for the delegates' device checks.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    private void airplane(int on) {
        // 1 turns airplane mode on and 0 turns it off.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
    }
}
