/*
 * Tests for APSManager registering delegates by numeric type and platform helpers by class name.
 * setUp clears the static singletons and the delegate held by every constant of the authorize,
 * payment and share enums, so registrations from earlier tests cannot show. It then starts
 * MainActivity before taking the manager instance, and each test checks which registrations
 * succeed and what the getters return afterwards.
 */
package com.misarel.hellolua.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.misarel.AppTestSupport;
import com.misarel.android.operatorpayment.iap.IAPPayment;
import com.misarel.android.platform.tencent.WeChatShareDelegate;
import com.misarel.android.platform.weibo.WeiboAuthorizeDelegate;
import com.misarel.android.sns.tencent.TencentOpenSdk;
import com.misarel.hellolua.MainActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APSManagerTest {
    private APSManager aps;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppTestSupport.guardExit();
        AppTestSupport.clearStatic(APSManager.class, "instance");
        AppTestSupport.clearStatic(TencentOpenSdk.class, "instance");
        // Each of the three enum types has every constant's delegate cleared through
        // AppTestSupport.clearDelegate.
        for (Class<? extends Enum<?>> type : java.util.List.of(AuthorizeType.class, PaymentType.class, ShareType.class)) {
            for (Enum<?> constant : type.getEnumConstants()) {
                AppTestSupport.clearDelegate(constant);
            }
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        aps = APSManager.getInstance();
    }

    @Test
    public void chinaMobilePaymentRegisteredByTypeGivesItsChannelId() {
        // The channel id is null until payment type 1 is registered and becomes available only
        // afterwards.
        assertNull(aps.getChinaMobileChannelId());
        assertTrue(aps.registerPayment(1));
        assertTrue(aps.getPaymentDelegate(1) instanceof IAPPayment);
        assertEquals("2200000000", aps.getChinaMobileChannelId());
    }

    @Test
    public void delegatesAreBuiltByClassNameAndTheFirstAuthorizeIsDefault() {
        assertNull(aps.getDefaultAuthorizeDelegate());
        // Type 2 is registered before type 1, and the default authorize delegate is the type 2
        // one, so the first registration becomes the default.
        assertTrue(aps.registerAuthor(2));
        assertTrue(aps.registerAuthor(1));
        assertTrue(aps.getAuthorizeDelegate(1) instanceof WeiboAuthorizeDelegate);
        assertSame(aps.getAuthorizeDelegate(2), aps.getDefaultAuthorizeDelegate());
        assertTrue(aps.registerShare(1));
        assertTrue(aps.getShareDelegate(1) instanceof WeChatShareDelegate);
        String helper = "com.misarel.android.platform.weibo.WeiboSocialPlatformHelper";
        assertTrue(aps.registerPlatformHelper(helper));
        // Registering the same helper name twice returns true both times but keeps a single
        // helper.
        assertTrue(aps.registerPlatformHelper(helper));
        assertEquals(1, aps.getPlatformHelpers().size());
    }

    @Test
    public void unknownTypesAndNamesWithNoClassAreRefused() {
        // Each refused case is listed here: authorize 0 and 3, payment 4 and 99, share 2 and 3, a
        // name with no class, a blank name, and a class that is not a helper. The getters
        // afterwards show that nothing was kept from any of them.
        assertFalse(aps.registerAuthor(0));
        assertFalse(aps.registerAuthor(3));
        assertFalse(aps.registerPayment(4));
        assertFalse(aps.registerPayment(99));
        assertFalse(aps.registerShare(3));
        assertFalse(aps.registerShare(2));
        assertFalse(aps.registerPlatformHelper("no.such.Class"));
        assertFalse(aps.registerPlatformHelper(" "));
        assertFalse(aps.registerPlatformHelper("java.lang.String"));
        assertNull(aps.getAuthorizeDelegate(3));
        assertNull(aps.getPaymentDelegate(4));
        assertNull(aps.getShareDelegate(3));
        assertNull(aps.getDefaultAuthorizeDelegate());
        assertTrue(aps.getPlatformHelpers().isEmpty());
    }
}
