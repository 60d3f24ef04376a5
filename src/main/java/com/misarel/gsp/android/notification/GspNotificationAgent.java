package com.misarel.gsp.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Shows a pushed message in the status bar. A tap starts the app's launcher activity with the
 * extras "msg" and "id", which MainActivity reports as a notification click.
 */
public class GspNotificationAgent {

	private static final GspNotificationAgent instance = new GspNotificationAgent();

	public static GspNotificationAgent getInstance() {
		return instance;
	}

	public void handleNotification(Context context, String msg, String id, int nid) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = context.getApplicationInfo();
		CharSequence appName = pm.getApplicationLabel(appInfo);

		Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
		intent.putExtra("msg", msg);
		intent.putExtra("id", id);
		// The request code keeps one PendingIntent, with its own extras, per notification id.
		PendingIntent contentIntent = PendingIntent.getActivity(context, nid, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(context).setSmallIcon(appInfo.icon)
				.setContentTitle(appName)
				.setContentText(msg)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		nm.notify(nid, notification);
	}
}
