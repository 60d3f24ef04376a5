/*
 * Robolectric tests that drive GSPGCMIntentService with GCM registration, unregistration and
 * message intents. They check what reaches a LocalServer, what GCMRegistrar records, and what the
 * notification manager shows. The deliver helper runs the service and waits until it has stopped
 * itself, so the assertions that follow a delivery see finished work. The game user id kept in the
 * GspMetaHive singleton is shared state across these tests. setUp clears it, and each test sets it
 * to decide whether a registration is reported. registerBroadcasts picks the register requests out
 * of every broadcast the application has sent during the test.
 */
package com.misarel.gsp.android.notification.gcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.misarel.AppTestSupport;
import com.misarel.AppTestSupport.LocalServer;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.hellolua.MainActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 24: push registration reported to the game server, messages shown, taps reported. */
@RunWith(RobolectricTestRunner.class)
public class GSPGCMIntentServiceTest {

    /**
     * The Robolectric application; GCMRegistrar state, system services and recorded broadcasts are
     * all read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
        // The user id lives in a singleton that outlives a single test, so it is reset to null
        // here; tests that expect a report set it themselves.
        GspMetaHive.getInstance().setGameUserId(null);
    }

    @Test
    public void mainActivityAsksForRegistrationAndTheRegistrationReachesTheServer() throws Exception {
        // Building MainActivity is what sends the registration request. Exactly one register
        // broadcast is expected, addressed to the Google services package and carrying the app
        // package and the sender id list.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Intent> asks = registerBroadcasts();
        assertEquals(1, asks.size());
        assertEquals("com.google.android.gms", asks.get(0).getPackage());
        assertEquals(app.getPackageName(), asks.get(0).getStringExtra(GCMRegistrar.EXTRA_APP_PACKAGE));
        assertArrayEquals(new String[] {"000000000000"}, asks.get(0).getStringArrayExtra(GCMRegistrar.EXTRA_SENDER_IDS));

        try (LocalServer gsp = new LocalServer(18766)) {
            GspMetaHive.getInstance().setGameUserId("u1");
            // The first report gets a 500. The request is still made, but isRegisteredOnServer
            // must stay false, so a failed report does not count as registered.
            gsp.answer(500, "");
            deliver(registration("r0"));
            assertEquals(1, gsp.requests.size());
            assertFalse("a server error is not marked on server", GCMRegistrar.isRegisteredOnServer(app));

            // With a 200 answer, the next registration is posted as a form body of user id,
            // registration id, mac and platform, in exactly this order, and the registered flag is
            // set.
            gsp.answer(200, "");
            deliver(registration("r1"));
            assertEquals(2, gsp.requests.size());
            assertEquals("POST", gsp.requests.get(1).method);
            assertEquals("/gsp/register", gsp.requests.get(1).path);
            assertEquals("user_id=u1&reg_id=r1&mac=02%3A00%3A00%3A00%3A00%3A00&platform=he", gsp.requests.get(1).body);
            assertTrue(GCMRegistrar.isRegisteredOnServer(app));
        }
    }

    @Test
    public void registrationBeforeLoginIsReportedOnceAtLogin() throws Exception {
        try (LocalServer gsp = new LocalServer(18766)) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // No game user id is set yet, so the registration id is kept but not sent.
            deliver(registration("APA91-prelogin"));
            assertTrue("no user: nothing sent", gsp.requests.isEmpty());

            // The broadcast list covers the whole test, so a count of 1 after this second start
            // means the kept registration id suppressed a new request.
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals("a kept id asks for no registration", 1, registerBroadcasts().size());

            GspMetaHive.getInstance().setGameUserId("player-4242");
            // Setting the user id triggers the pending report off the calling thread, so the test
            // waits on the registered flag rather than reading the request list at once.
            AppTestSupport.await(() -> GCMRegistrar.isRegisteredOnServer(app));
            // Setting the same id again after the server has the registration must not post it a
            // second time.
            GspMetaHive.getInstance().setGameUserId("player-4242");
            assertEquals("an id on the server is not sent again", 1, gsp.requests.size());
            assertEquals("/gsp/register", gsp.requests.get(0).path);
            assertTrue(gsp.requests.get(0).body.startsWith("user_id=player-4242&reg_id=APA91-prelogin&"));
        }
    }

    @Test
    public void messageIsNotifiedAndItsTapIsReported() throws Exception {
        // The message carries its text, an id and an nid. The notification is looked up under id
        // 5, the nid value, and its title is expected to be the application label.
        Intent message = new Intent(GCMBaseIntentService.ACTION_MESSAGE);
        message.putExtra("message", "Fish are hungry");
        message.putExtra("id", "n7");
        message.putExtra("nid", "5");
        deliver(message);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(5);
        assertEquals("Fish are hungry", shadowOf(notification).getContentText().toString());
        assertEquals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()),
                shadowOf(notification).getContentTitle());
        // The notification's tap intent opens MainActivity. Launching the activity with that
        // intent makes a request to a second local server whose query carries the message id n7.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        try (LocalServer dc = new LocalServer(18765)) {
            Robolectric.buildActivity(MainActivity.class, tap).setup();
            AppTestSupport.await(() -> !dc.requests.isEmpty());
            String query = dc.requests.get(0).query;
            assertTrue(query, query.contains("_ac_type=89") && query.contains("id=n7"));
        }
    }

    @Test
    public void unregistrationReachesTheServerOnlyWhenRegisteredWithUser() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        try (LocalServer gsp = new LocalServer(18766)) {
            // Request counts trace through this test. Unregistering before any registration sends
            // nothing (0). The registration with u1 sends one (1). Unregistering with no user
            // sends nothing and keeps the flag (1). Registering again with u1 sends one (2), and
            // the unregister that follows is the third, to /gsp/unregister, and clears the flag.
            GspMetaHive.getInstance().setGameUserId("u1");
            deliver(unregistration());
            assertTrue("not registered: nothing sent", gsp.requests.isEmpty());

            deliver(registration("r1"));
            GspMetaHive.getInstance().setGameUserId(null);
            deliver(unregistration());
            assertEquals("no user: nothing sent", 1, gsp.requests.size());
            assertTrue(GCMRegistrar.isRegisteredOnServer(app));

            GspMetaHive.getInstance().setGameUserId("u1");
            deliver(registration("r1"));
            deliver(unregistration());
            assertEquals(3, gsp.requests.size());
            assertEquals("/gsp/unregister", gsp.requests.get(2).path);
            assertTrue(gsp.requests.get(2).body.startsWith("user_id=u1&reg_id=r1&"));
            assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        }
    }

    /** Delivers the intent as Android does: onStartCommand, then onHandleIntent on the service's worker thread. */
    private static void deliver(Intent intent) {
        // startCommand(0, 1) passes flags 0 and start id 1, which leads the intent service to run
        // onHandleIntent on its worker thread.
        GSPGCMIntentService service = Robolectric.buildIntentService(GSPGCMIntentService.class, intent)
                .create().startCommand(0, 1).get();
        // isStoppedBySelf becomes true once the service has stopped itself after handling the
        // intent, so returning here means the worker's requests and registrar updates are done.
        AppTestSupport.await(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Registration and unregistration share ACTION_REGISTRATION; only the extra tells the service
     * which one it got.
     */
    private static Intent registration(String id) {
        return new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, id);
    }

    private static Intent unregistration() {
        return new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, true);
    }

    /**
     * getBroadcastIntents holds every broadcast since the test started, so each count includes all
     * activity starts made so far in that test.
     */
    private List<Intent> registerBroadcasts() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> GCMRegistrar.ACTION_REGISTER.equals(i.getAction())).collect(Collectors.toList());
    }
}
