/*
 * Checks how AnimalOrder reads the game's order map: the top-level uid, amount and extraData, and
 * a GoodsMeta built from the nested meta map, whose pay code comes from the key the subclass
 * names. order makes an anonymous subclass so that each case can pick that key.
 */
package com.misarel.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.misarel.AppTestSupport;
import com.misarel.android.platform.model.GoodsMeta;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimalOrderTest {

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
    }

    private static AnimalOrder order(String payCodeKey, Map<String, Object> params) {
        return new AnimalOrder("trade-1", params) {
            @Override
            protected String getKeyOfPayCode() {
                return payCodeKey;
            }
        };
    }

    @Test
    public void metaIsReadWithTheSubclassPayCodeKey() {
        // meta holds pay codes under several keys, and only the one the subclass names is read.
        Map<String, Object> params = Map.of("uid", "1234567890123", "amount", 3,
                "meta", Map.of("id", "12", "price", 6, "props", "Gold", "otherPayCode_DK", 55,
                        "mmPayCode", " 30000881 ", "uniPayCode2", "999"),
                "extraData", Map.of("k", "v"));
        AnimalOrder order = order("mmPayCode", params);
        GoodsMeta meta = order.getGoodsMeta();
        // uid arrives as a 13-digit string and is parsed into a long, beyond int range.
        assertEquals(1234567890123L, order.getUid());
        assertEquals(3, order.getAmount());
        assertEquals("v", order.getExtendInfo().get("k"));
        assertEquals(12, meta.getGoodsId());
        // The pay code is trimmed of its surrounding spaces.
        assertEquals("30000881", meta.getPayCode());
        // A price of 6 gives 600 fen, the price times 100, while getMoney keeps the whole units.
        assertEquals(600, meta.getMoneyInFen());
        assertEquals(6, meta.getMoney());
        assertEquals("Gold", meta.getProductName());
        // The DK goods id is turned into text from the number 55.
        assertEquals("55", meta.getDKGoodsId());

        assertEquals("999", order("uniPayCode2", params).getGoodsMeta().getPayCode());
        // A key that is missing from meta, a null key and a blank key all give a null pay code.
        assertNull(order("ctPayCode", params).getGoodsMeta().getPayCode());
        assertNull(order(null, params).getGoodsMeta().getPayCode());
        assertNull(order(" ", params).getGoodsMeta().getPayCode());
    }

    @Test
    public void priceRoundsToFenAndMissingValuesDefault() {
        // A price string of 0.29 gives 29 fen, while getMoney drops the fraction to 0; with meta
        // present but no DK id, that id defaults to -1.
        GoodsMeta meta = order("k", Map.of("meta", Map.of("price", "0.29"))).getGoodsMeta();
        assertEquals(29, meta.getMoneyInFen());
        assertEquals(0, meta.getMoney());
        assertEquals("-1", meta.getDKGoodsId());

        // An unparseable uid falls back to 0 and amount to 1; without extraData and meta, extend
        // info and the DK id are null and money is 0 fen.
        AnimalOrder bare = order("k", Map.of("uid", "x1", "amount", "many"));
        assertEquals(0, bare.getUid());
        assertEquals(1, bare.getAmount());
        assertNull(bare.getExtendInfo());
        assertNull(bare.getGoodsMeta().getDKGoodsId());
        assertEquals(0, bare.getGoodsMeta().getMoneyInFen());
        // Null params also default the amount to 1.
        assertEquals(1, order("k", null).getAmount());
    }
}
