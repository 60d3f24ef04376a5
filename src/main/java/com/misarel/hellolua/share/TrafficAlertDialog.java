/*
 * Shows a modal dialog with a checkbox and two buttons, then reports the pressed button and the
 * checkbox state. All view work is posted to the UI thread, so any thread may call this. The
 * callback runs later on the GL thread.
 */
package com.misarel.hellolua.share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.misarel.android.MainActivityHolder;

public class TrafficAlertDialog {
	public static void buildNetStatusDialog(final String title, final String message,
			final String tip,final String button1label, final String button2label,
            final ITrafficAlertDialogCallback callback) {
		
        MainActivityHolder.ACTIVITY.runOnUiThread( new Runnable() {
        	@Override
        	public void run() {
		    	AlertDialog.Builder ad = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
			    ad.setTitle(title);
			    ad.setMessage(message);
			    ad.setCancelable(false);	//不允许用户点击消失
	            
                final CheckBox checkbox = new CheckBox(MainActivityHolder.ACTIVITY);
                checkbox.setText(tip);
                ad.setView(checkbox);
                // toggle turns the new, unchecked box on, so the option starts enabled and an
                // immediate click reports true.
                checkbox.toggle();
                checkbox.setSelected(true);
                // The listener only logs; the state that matters is read from the checkbox when a
                // button is clicked.
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.v("TrafficAlertDialog", "preferences OnChecked:" + isChecked);
                    }
                });
				ad.setPositiveButton(button1label, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The click arrives on the UI thread and the callback is posted to the GL
						// thread; with a null callback the click only dismisses the dialog.
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onButton1Click(checkbox.isChecked());
								}
								
							}
						});
					}
				});
				
				ad.setNegativeButton(button2label, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onButton2Click(checkbox.isChecked());
								}
							}
						});
					}
				});
				
				// setCancelable(false) stops back presses and outside touches, but any cancel that
				// still happens ends the whole process with status 1.
				ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						System.exit(1);
					}
				});
				
				ad.show();
        	}
        });
    }	
}
