/*
 * sendAnimalTextMessage shows a confirm dialog when the SIM operator is 46000 and airplane mode is
 * off. The positive button sends through SmsManager with a sent PendingIntent whose result reaches
 * the Rec callback, while the negative button or dismissing the dialog reports cancel. Another
 * operator or airplane mode cancels without any dialog. The main looper is idled after each step
 * because the dialog and its clicks are handled there.
 */
package com.misarel.android.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.misarel.AppTestSupport;
import com.misarel.AppTestSupport.Rec;
import com.misarel.hellolua.MainActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Rec callback = new Rec();
    /**
     * Carries the dialog's title, button labels and the success and failure texts, all set in
     * setUp.
     */
    private final SmsUtil.SendMessageLocals locals = new SmsUtil.SendMessageLocals();

    @Before
    public void setUp() {
        AppTestSupport.guardExit();
        // MainActivity is set up before anything is sent, though the test keeps no reference to
        // it.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing the record of sent texts lets the cancel test check that nothing at all was
        // sent.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        locals.setTitle("Send?");
        locals.setConfirmLabel("OK");
        locals.setCancelLabel("No");
        locals.setSendSuccessMsg("sent");
        locals.setSendFailMsg("not sent");
    }

    private void simOperator(String operator) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator(operator);
        // The SIM is marked ready as well as given an operator.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    private AlertDialog confirm() {
        return confirm("hello");
    }

    private AlertDialog confirm(String content) {
        SmsUtil.sendAnimalTextMessage("10086", content, locals, callback);
        // Idling lets the dialog the call posted actually show.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmedSmsIsHandedToSmsManagerAndSentStatusReachesTheCallback() throws Exception {
        simOperator("46000");
        click(confirm(), AlertDialog.BUTTON_POSITIVE);

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("hello", sms.getText());
        // The sent intent must be an immutable PendingIntent.
        assertTrue(shadowOf(sms.getSentIntent()).isImmutable());
        // Sending the PendingIntent with RESULT_OK makes the app's receiver report success with a
        // null result.
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        assertEquals("success", callback.next());
        assertNull(callback.result);

        click(confirm(), AlertDialog.BUTTON_POSITIVE);
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
                .send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        assertEquals("error " + SmsManager.RESULT_ERROR_NO_SERVICE + " null", callback.next());
        // Two sends give exactly two outcomes, each send reported once.
        assertEquals(2, callback.got.size());
    }

    @Test
    public void sendThatThrowsReportsAnErrorAndDropsItsReceiver() {
        simOperator("46000");
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        // Empty content makes the send throw; the callback gets a generic failure, and the
        // receiver set up for this send is removed, so the count returns to its earlier value.
        click(confirm(""), AlertDialog.BUTTON_POSITIVE);
        assertEquals("error " + SmsManager.RESULT_ERROR_GENERIC_FAILURE + " null", callback.next());
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void negativeButtonAndDismissalReportCancel() {
        simOperator("46000");
        click(confirm(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("cancel", callback.next());

        // Dismissing the dialog without a button also reports cancel, and no text is sent in
        // either case.
        confirm().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", callback.next());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void airplaneModeOrAnotherCarrierCancelsWithoutDialog() {
        // With operator 46001, the call cancels straight away.
        simOperator("46001");
        SmsUtil.sendAnimalTextMessage("10086", "hello", locals, callback);
        assertEquals("cancel", callback.next());

        simOperator("46000");
        // Airplane mode cancels even with operator 46000, and no dialog is ever shown.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        SmsUtil.sendAnimalTextMessage("10086", "hello", locals, callback);
        assertEquals("cancel", callback.next());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
