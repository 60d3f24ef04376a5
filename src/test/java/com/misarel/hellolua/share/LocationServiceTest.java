/*
 * Tests that LocationService.requestLocationUpdate, called from a non-UI thread, has its request
 * posted to the main looper, and that only after that request runs is a reported location kept.
 * The report helper simulates a GPS fix, idles the main looper and returns the latitude the
 * service keeps.
 */
package com.misarel.hellolua.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.misarel.AppTestSupport;
import com.misarel.hellolua.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationService service = LocationService.getInstance();
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
        Robolectric.buildActivity(MainActivity.class).setup();
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private void requestFromGameThread() throws InterruptedException {
        // The game thread is joined, so requestLocationUpdate has returned before anything is
        // checked.
        Thread game = new Thread(service::requestLocationUpdate, "game");
        game.start();
        game.join();
    }

    /** Reports a location at this latitude and returns the latitude kept afterwards (NaN for none). */
    private double report(double latitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        locations.simulateLocation(here);
        // Idling the main looper delivers the simulated location to whatever listener is
        // registered.
        shadowOf(Looper.getMainLooper()).idle();
        Location kept = service.getLocation();
        // NaN stands for no location kept; since NaN never equals 10.0, the first assertNotEquals
        // passes whether nothing or an older location is kept.
        return kept == null ? Double.NaN : kept.getLatitude();
    }

    @Test
    public void requestFromAnyThreadAsksOnTheUiThreadAndKeepsTheReportedLocation() throws Exception {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        requestFromGameThread();
        // Not yet asked: the request waits in MainActivity.handler for the UI thread.
        assertNotEquals(10.0, report(10.0), 0.0);

        // Running the main looper executes the posted request, so the next report at 31.23 is
        // kept.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.23, report(31.23), 0.0);
    }
}
