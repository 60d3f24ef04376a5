package com.misarel.android.platform.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.misarel.AppTestSupport;
import com.misarel.android.platform.PaymentDelegate;
import com.misarel.AppTestSupport.Rec;
import com.misarel.android.sns.tencent.TencentOpenSdk;
import com.misarel.android.sns.tencent.TencentPaymentProxy;
import com.misarel.hellolua.MainActivity;
import com.misarel.hellolua.aps.APSManager;
import com.misarel.hellolua.aps.PaymentType;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12: QQ payment through PaymentType 5. The game's payment server behind TOKEN_URL is played over HTTPS on
 * 127.0.0.1:443 (the test hosts file maps payment.app.example there) with a certificate the test makes and trusts.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentPaymentDelegateTest {

    /**
     * Must match the -storepass and -keypass given to keytool, since it unlocks both the keystore
     * and the key inside it.
     */
    private static final char[] PASS = "secret".toCharArray();

    /**
     * The server's handler adds entries from its own thread while the test reads them, hence a
     * concurrent list.
     */
    private final List<String> posts = new CopyOnWriteArrayList<String>();
    /**
     * Written by the test and read by the handler thread, so it is volatile; the default reply has
     * ret 0, which lets the purchase go on.
     */
    private volatile String tokenAnswer = "{\"ret\":0,\"url_params\":\"/pay/token?t=1\"}";
    private MainActivity activity;
    private HttpsServer server;
    /**
     * Holds the JVM-wide default factory so tearDown can put it back.
     */
    private SSLSocketFactory savedFactory;
    private PaymentDelegate qqPay;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.guardExit();
        AppTestSupport.clearStatic(TencentOpenSdk.class, "instance");
        AppTestSupport.clearStatic(TencentPaymentProxy.class, "instance");
        AppTestSupport.clearDelegate(PaymentType.QQ);
        startPaymentServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        APSManager.getInstance().registerPlatformHelper("com.misarel.android.platform.tencent.TencentSocialPlatform");
        assertTrue(APSManager.getInstance().registerPayment(5));
        qqPay = APSManager.getInstance().getPaymentDelegate(5);
    }

    @After
    public void tearDown() {
        // The server and the saved factory stay null if setUp failed before creating them, so both
        // are checked.
        if (server != null) {
            server.stop(0);
        }
        if (savedFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
        }
        AppTestSupport.clearStatic(APSManager.class, "instance");
    }

    @Test
    public void buyLogsInFetchesTheTokenUrlAndMapsTheUnipayReply() throws Exception {
        Rec rec = new Rec();
        // uid 42, price 6, props Gold and ext e1 are the values the order post is checked for
        // below.
        qqPay.buy("T1", Map.of("uid", 42, "meta", Map.of("price", 6, "props", "Gold"), "extraData", Map.of("ext", "e1")), rec);
        // The purchase waits on a QQ login, and answering it with RESULT_OK lets the order post go
        // out.
        TencentAuthorizeDelegateTest.replyLogin(activity, Activity.RESULT_OK, 0);
        // The order post succeeds, but the outcome is still error -1, whose text reports no
        // billing service.
        assertEquals("error -1 not paid: no billing service", rec.next());
        assertEquals("GLThread", rec.thread);
        assertEquals(1, posts.size());
        String post = posts.get(0);
        // The path ends in the uid, and price 6 arrives as price=60.0; openid OPEN1, pay token
        // PAY1 and pf pf1 come from the login reply.
        assertTrue(post, post.startsWith("POST /userpayment/init/42 "));
        for (String field : new String[] {"uid=42", "price=60.0", "productname=Gold", "extendinfo=e1", "snsuid=OPEN1", "payToken=PAY1", "pf=pf1"}) {
            assertTrue(post, post.contains(field));
        }

        // A paid reply, played through the callback that the project handed to the Unipay service.
        Field f = TencentPaymentProxy.class.getDeclaredField("unipayStubCallBack");
        f.setAccessible(true);
        IUnipayServiceCallBack unipay = (IUnipayServiceCallBack) f.get(TencentPaymentProxy.getInstance());
        // Arguments (0, 1, 0, 0, 1, "ok", "x") give success, with each number handed back as a
        // string and "qqIngame" as channelId.
        unipay.UnipayCallBack(0, 1, 0, 0, 1, "ok", "x");
        assertEquals("success", rec.next());
        assertEquals(Map.of("resultCode", "0", "payChannel", "1", "channelId", "qqIngame", "payState", "0",
                "providerState", "0", "saveNum", "1", "extendInfo", "x"), rec.result);
        // A third argument of 1 means cancel, while 3 gives an error with that code and the
        // message as its text.
        unipay.UnipayCallBack(0, 1, 1, 0, 0, "user", "x");
        assertEquals("cancel", rec.next());
        unipay.UnipayCallBack(0, 1, 3, 0, 0, "state 3", "x");
        assertEquals("error 3 state 3", rec.next());
        // A first argument of 2 gives cancel even though the third argument is 0.
        unipay.UnipayCallBack(2, 1, 0, 0, 0, "closed", "x");
        assertEquals("cancel", rec.next());
        // A request for login from Unipay becomes error 100030.
        unipay.UnipayNeedLogin();
        assertEquals("error 100030 UnipayNeedLogin.", rec.next());
    }

    @Test
    public void loginCancelOrTokenRefusalEndsThePurchase() {
        Rec rec = new Rec();
        qqPay.buy("T2", Map.of("uid", 7, "meta", Map.of("price", 1)), rec);
        TencentAuthorizeDelegateTest.replyLogin(activity, Activity.RESULT_CANCELED, 0);
        // A canceled login ends the purchase as cancel before any order reaches the server.
        assertEquals("cancel", rec.next());
        assertEquals(0, posts.size());

        // A refusal from the server passes its ret and msg through as the error, after the order
        // post has gone out.
        tokenAnswer = "{\"ret\":1004,\"msg\":\"no such user\"}";
        qqPay.buy("T3", Map.of("uid", 7, "meta", Map.of("price", 1)), rec);
        TencentAuthorizeDelegateTest.replyLogin(activity, Activity.RESULT_OK, 0);
        assertEquals("error 1004 no such user", rec.next());
        // JUnit makes a new instance for each test, so posts holds only this test's requests.
        assertTrue(posts.get(0).startsWith("POST /userpayment/init/7 "));
    }

    /**
     * Kept static so keytool runs once per JVM, and the synchronized getter guards this lazy
     * setup.
     */
    private static KeyStore keys;

    /** The server's key and self-signed certificate for payment.app.example, made once with the JDK's keytool. */
    private static synchronized KeyStore serverKeys() throws Exception {
        if (keys == null) {
            Path file = Files.createTempDirectory("qqpay").resolve("server.p12");
            // RSA 2048 with two days' validity; the CN and the SAN name payment.app.example so
            // hostname checks pass for that name.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=payment.app.example", "-ext", "SAN=dns:payment.app.example",
                    "-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", "secret", "-keypass", "secret")
                    .redirectErrorStream(true).start();
            // Error output is merged in and drained before waitFor, so keytool cannot block on a
            // full pipe.
            keytool.getInputStream().readAllBytes();
            assertEquals(0, keytool.waitFor());
            keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                keys.load(in, PASS);
            }
            // The file and its temporary folder are removed once loaded, since the KeyStore stays
            // in memory.
            Files.delete(file);
            Files.delete(file.getParent());
        }
        return keys;
    }

    private void startPaymentServer() throws Exception {
        KeyStore keys = serverKeys();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);
        // The port is fixed at 443 for the payment URL's host; a backlog of 0 leaves the queue
        // length to the system.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        // Each request is recorded as method, URI and body in one string, then answered 200 with
        // the current tokenAnswer.
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] body = tokenAnswer.getBytes(StandardCharsets.UTF_8);
            // Headers go before the body, and body.length fixes the response length in bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        // load(null, null) starts an empty store, which then trusts only the server's certificate.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("server", keys.getCertificate("server"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext clientTls = SSLContext.getInstance("TLS");
        // The client context has no key managers and trusts only that store.
        clientTls.init(null, tmf.getTrustManagers(), null);
        savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The new default covers HttpsURLConnection instances made afterwards, so it is set before
        // the activity is built and the delegate makes its request.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
    }
}
