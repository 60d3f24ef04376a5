package com.misarel.promotion.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

	public static boolean isExist(String path) {
		return new File(path).exists();
	}

	/**
	 * The app's download folder, made when missing. It lies in the app's external files folder,
	 * which the package installer can read, or in its internal one when no external storage is
	 * mounted.
	 */
	public static String getDownloadPath(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "download");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
