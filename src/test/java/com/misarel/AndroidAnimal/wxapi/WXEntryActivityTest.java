/*
 * Checks how WXEntryActivity handles an incoming request. A request of type 4 starts MainActivity,
 * with FLAG_ACTIVITY_CLEAR_TOP only when a game activity is already running. A request of type 1
 * starts nothing, and the entry activity finishes either way.
 */
package com.misarel.AndroidAnimal.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.misarel.AppTestSupport;
import com.misarel.android.MainActivityHolder;
import com.misarel.hellolua.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
        // Clearing ACTIVITY before each test makes "no game running" the starting state.
        AppTestSupport.clearStatic(MainActivityHolder.class, "ACTIVITY");
    }

    private static WXEntryActivity request(int type) {
        // Builds the intent with the extras wx_req_type and wx_transaction that WXEntryActivity
        // reads.
        Intent req = new Intent().putExtra("wx_req_type", type).putExtra("wx_transaction", "t1");
        return Robolectric.buildActivity(WXEntryActivity.class, req).setup().get();
    }

    @Test
    public void showRequestBringsTheRunningGameToTheFront() {
        // Setting up a MainActivity first stands for a game that is already running.
        Robolectric.buildActivity(MainActivity.class).setup();
        WXEntryActivity entry = request(4);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void showRequestStartsTheGameWhenNotRunningAndOtherRequestsOnlyFinish() {
        request(4);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // With no game running, the activity is started without clearing the task above it.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        WXEntryActivity entry = request(1);
        // A type 1 request starts no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(entry.isFinishing());
    }
}
