/*
 * Tests for TrafficAlertDialog.buildNetStatusDialog. The dialog appears only after the main looper
 * runs, and each button reports the checkbox state to the callback on GLThread. The callback
 * writes button, checked state and thread name into a queue, and click waits for that entry.
 */
package com.misarel.hellolua.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;

import com.misarel.AppTestSupport;
import com.misarel.hellolua.MainActivity;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TrafficAlertDialogTest {

    /**
     * A blocking queue, because the callbacks arrive on another thread while the test thread
     * reads.
     */
    private final LinkedBlockingQueue<String> clicks = new LinkedBlockingQueue<String>();

    private final ITrafficAlertDialogCallback callback = new ITrafficAlertDialogCallback() {
        public void onButton1Click(boolean checked) { clicks.add("button1 " + checked + " @" + Thread.currentThread().getName()); }
        public void onButton2Click(boolean checked) { clicks.add("button2 " + checked + " @" + Thread.currentThread().getName()); }
    };

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private AlertDialog show() {
        TrafficAlertDialog.buildNetStatusDialog("Traffic", "Uses mobile data", "Don't ask again", "Go", "Stop", callback);
        // The dialog is built on the main looper, so it shows only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppTestSupport.await(() -> !clicks.isEmpty());
        // await ensures an entry exists before polling, so poll never returns null here.
        return clicks.poll();
    }

    @Test
    public void eachButtonReportsTheCheckboxOnTheGlThread() {
        AlertDialog dialog = show();
        CheckBox box = (CheckBox) shadowOf(dialog).getView();
        // The checkbox starts checked, so the positive button reports true. Clicking the box on
        // the second dialog flips it, and the negative button reports false.
        assertTrue(box.isChecked());
        assertEquals("Don't ask again", box.getText().toString());
        assertEquals("button1 true @GLThread", click(dialog, AlertDialog.BUTTON_POSITIVE));

        dialog = show();
        ((CheckBox) shadowOf(dialog).getView()).performClick();
        assertEquals("button2 false @GLThread", click(dialog, AlertDialog.BUTTON_NEGATIVE));
    }
}
