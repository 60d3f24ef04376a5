/*
 * Checks that a channel name, turned into a PlatformType and set on MainActivityHolder, yields the
 * expected WeChat app id from PlatformHelper. It also checks that platformTypeOf ignores case and
 * falls back to HE for an unknown or null name.
 */
package com.misarel.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.misarel.AppTestSupport;
import com.misarel.android.MainActivityHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest {

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
    }

    @Test
    public void platformNameGivesItsWeChatAppId() {
        // Each row pairs a channel name with the id expected for it, and "mi" gets the default id;
        // the name doubles as the assertion message, so a failing row names itself.
        String[][] cases = {
                {"yybzone", "YOUR_WX_APP_ID_QQ"},
                {"wandoujia", "YOUR_WX_APP_ID_WANDOUJIA"},
                {"360", "YOUR_WX_APP_ID_QIHOO360"},
                {"mipad", "YOUR_WX_APP_ID_MIPAD"},
                {"jinli_pre", "YOUR_WX_APP_ID_JINLI_PRE"},
                {"sj", "YOUR_WX_APP_ID_SJ"},
                {"mi", "YOUR_WX_APP_ID_DEFAULT"},
        };
        for (String[] c : cases) {
            MainActivityHolder.setPlatformType(PlatformType.platformTypeOf(c[0]));
            assertEquals(c[0], c[1], PlatformHelper.getWXAppId());
        }
    }

    @Test
    public void platformTypeOfIgnoresCaseAndFallsBackToHe() {
        assertSame(PlatformType.YYB_MARKET, PlatformType.platformTypeOf("YybMarket"));
        assertSame(PlatformType.QIHOO360, PlatformType.platformTypeOf("360"));
        // An unknown name and a null name both fall back to HE rather than throwing.
        assertSame(PlatformType.HE, PlatformType.platformTypeOf("no-such-channel"));
        assertSame(PlatformType.HE, PlatformType.platformTypeOf(null));
    }
}
