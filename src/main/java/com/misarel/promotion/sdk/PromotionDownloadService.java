/*
 * Runs one download per queued intent and reports its progress as broadcasts. Progress is sent
 * only when the whole percent changes, once more as 100 after the rename, and as a failure
 * broadcast when any step throws.
 */
package com.misarel.promotion.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an apk on the service's worker thread and broadcasts its progress to
 * PromotionActivity. The file is written beside savePath and renamed to it once complete, so a
 * broken download never looks like a finished one.
 */
public class PromotionDownloadService extends IntentService {

	private static final String TAG = "PromotionDownloadService";

	/**
	 * Receivers listen for this action and read the extras progress, nowSize and totalSize.
	 */
	public static final String ACTION_PROGRESS = "android.intent.action.progress_broadcast";

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_SAVE_PATH = "savePath";
	public static final String EXTRA_NAME = "name";

	public PromotionDownloadService() {
		super(TAG);
	}

	/**
	 * IntentService queues each started intent and handles them one at a time, so several
	 * downloads never run at once.
	 */
	public static void startDownloadService(Context context, String url, String savePath, String name) {
		Intent intent = new Intent(context, PromotionDownloadService.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_SAVE_PATH, savePath);
		intent.putExtra(EXTRA_NAME, name);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra(EXTRA_URL);
		String savePath = intent.getStringExtra(EXTRA_SAVE_PATH);
		Log.d(TAG, "download " + intent.getStringExtra(EXTRA_NAME) + " from " + url);

		File tmpFile = new File(savePath + ".tmp");
		long nowSize = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				// This is -1 when the server sends no Content-Length.
				long totalSize = conn.getContentLengthLong();
				OutputStream out = new FileOutputStream(tmpFile);
				try {
					byte[] buffer = new byte[8192];
					int lastProgress = -1;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						nowSize += len;
						// Without a Content-Length the size read so far stands for the total.
						long total = totalSize > 0 ? totalSize : nowSize;
						// With a total of 20000 bytes, a first read of 8192 gives 40; later reads
						// broadcast only when the percent moves past 40.
						int progress = (int) (nowSize * 100 / total);
						if (progress != lastProgress) {
							sendProgress(progress, nowSize, total);
							lastProgress = progress;
						}
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			// renameTo only returns false on failure, so the throw sends this case to the catch,
			// which deletes the temporary file.
			if (!tmpFile.renameTo(new File(savePath))) {
				throw new IOException("cannot move the download to " + savePath);
			}
			// Sent with nowSize as the total, because the header value may have been missing.
			sendProgress(100, nowSize, nowSize);
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + url, e);
			tmpFile.delete();
			// A failure is sent as progress 0 with totalSize 0, after the partial file has been
			// deleted.
			sendProgress(0, nowSize, 0);
		}
	}

	private void sendProgress(int progress, long nowSize, long totalSize) {
		Intent intent = new Intent(ACTION_PROGRESS);
		// Limits the broadcast to receivers in this app.
		intent.setPackage(getPackageName());
		intent.putExtra("progress", progress);
		intent.putExtra("nowSize", nowSize);
		intent.putExtra("totalSize", totalSize);
		sendBroadcast(intent);
	}
}
