/*
 * Checks that MainActivityHolder's getters return the app name, provider name and phone number
 * from the string resources once a MainActivity has been built.
 */
package com.misarel.android;

import static org.junit.Assert.assertEquals;

import com.misarel.AppTestSupport;
import com.misarel.hellolua.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityHolderTest {

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
    }

    @Test
    public void gettersReadTheActivitysStringResources() {
        // setup runs create, start and resume before any getter is read.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Happy Animal", MainActivityHolder.getAppName());
        assertEquals("Misarel", MainActivityHolder.getProviderName());
        assertEquals("400-000-0000", MainActivityHolder.getFCTel());
    }
}
