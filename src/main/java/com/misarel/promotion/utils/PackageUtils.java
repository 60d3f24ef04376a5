package com.misarel.promotion.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class PackageUtils {

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** True when any installed package's name contains the given part. */
	public static boolean isPackageInstalledBySub(Context context, String part) {
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** Starts the package's launcher activity. */
	public static void openAppByPackage(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		context.startActivity(intent);
	}

	/** Starts the activity that answers the given action. */
	public static void openAppByActivity(Context context, String action) {
		context.startActivity(new Intent(action));
	}

	/** Hands the apk file to the package installer. */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
