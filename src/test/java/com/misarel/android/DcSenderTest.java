/*
 * Checks that DcSender delivers its reports as GET requests to a LocalServer on a fixed port, and
 * that a report answered with an error is sent again. The server records each request's raw query,
 * and params decodes it into a map so each report's fields can be compared. Since DcSender sends
 * on its own thread, waitFor polls with plain sleeps instead of running the looper.
 */
package com.misarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.misarel.AppTestSupport;
import com.misarel.AppTestSupport.LocalServer;
import com.misarel.AppTestSupport.Request;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DcSenderTest {

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
    }

    @Test
    public void reportsReachTheDcServerWithTheirParams() throws Exception {
        // Both tests bind port 18765; try-with-resources stops the server so the next test can
        // bind it again.
        try (LocalServer server = new LocalServer(18765)) {
            // init sets the report URL and the value sent back as _uniq_key.
            DcSender.init(server.url("/dc"), "key-1");
            DcSender.sendInstallInfo("organic", "market");
            DcSender.sendInstallInfo("organic", null);
            DcSender.sendNotiInfo();
            DcSender.sendRecallNotiInfo(7);
            waitFor(() -> server.requests.size() >= 4, 10000);
            // A short pause after the fourth request lets any extra one land, so the exact count
            // of four also rules out duplicates; the order of arrival matches the order of the
            // calls.
            Thread.sleep(300);
            assertEquals(4, server.requests.size());

            Map<String, String> install = params(server.requests.get(0));
            assertEquals("GET", server.requests.get(0).method);
            assertEquals("/dc", server.requests.get(0).path);
            // _ac_type tells the report kinds apart: 11 for install info, and 101 for the
            // notification and recall reports.
            assertEquals("11", install.get("_ac_type"));
            assertEquals("key-1", install.get("_uniq_key"));
            assertEquals("organic", install.get("category"));
            assertEquals("market", install.get("src"));
            assertEquals(MetaInfo.getInstallKey(), install.get("install_key"));
            assertFalse(install.containsKey("_user_id"));
            // A null src is left out of the query rather than sent empty.
            assertFalse(params(server.requests.get(1)).containsKey("src"));

            Map<String, String> noti = params(server.requests.get(2));
            assertEquals("101", noti.get("_ac_type"));
            assertEquals("noti_enter", noti.get("sub_category"));
            Map<String, String> recall = params(server.requests.get(3));
            assertEquals("101", recall.get("_ac_type"));
            assertEquals("recall", recall.get("category"));
            assertEquals("get_recall_notification_back", recall.get("sub_category"));
            assertEquals("7", recall.get("typeId"));
        }
    }

    @Test
    public void aFailedReportIsSentAgain() throws Exception {
        try (LocalServer server = new LocalServer(18765)) {
            // The first attempt gets a 500 so that DcSender treats it as failed.
            server.answer(500, "down");
            DcSender.init(server.url("/dc"), "key-1");
            DcSender.sendNotiInfo();
            waitFor(() -> server.requests.size() == 1, 5000);
            server.answer(200, "ok");
            // The timeout exceeds the retry delay, and the resent report must carry the identical
            // query string.
            waitFor(() -> server.requests.size() == 2, 15000);
            assertEquals(server.requests.get(0).query, server.requests.get(1).query);
        }
    }

    private static Map<String, String> params(Request request) {
        Map<String, String> map = new HashMap<String, String>();
        // Each pair must contain an "=", otherwise kv[1] is missing and the lookup throws; keys
        // and values are URL-decoded as UTF-8.
        for (String pair : request.query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    /** DcSender works on its own thread, so no looper is needed; the retry takes 10 s. */
    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
