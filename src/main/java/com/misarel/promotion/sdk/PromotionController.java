/*
 * A lazily created singleton that fetches the promoted app's data and opens PromotionActivity.
 * initApp must be called first, because its activity is used for the progress dialog, the
 * UI-thread callbacks and starting the screen. setLanguage and setUserId are optional. openSDK
 * shows a dialog and downloads the JSON on a background thread. Back on the UI thread it parses
 * the JSON into an ApkInfo kept for PromotionActivity to read, or shows a toast when parsing
 * reports an error.
 */
package com.misarel.promotion.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.misarel.promotion.utils.HttpUtils;
import com.misarel.promotion.utils.ProgressUtil;

import java.util.Locale;

public class PromotionController {
	
	private static final String TAG = "PromotionController";
	private static final String serverHost = "http://api.example/androidfish_sdk.jsp";
	
	private static PromotionController mInstance = null;
	
	private String 				mAppId 			= "";
	private String 				mLanguage 		= null;
	/**
	 * Sent as uid when setUserId is never called.
	 */
	private String 				mUserId 		= "0";
	private Activity 			mActivity 		= null;
	private ApkInfo 			mApkInfo 		= null;
	private ProgressDialog 		mProgressDialog = null;
	
	public static PromotionController getInstance() {
		
		if (mInstance == null) {
			mInstance = new PromotionController();
		}
		return mInstance;
	}
	
	public void initApp(Activity activity, String appId) {
		
		mActivity 		= activity;
		mAppId 			= appId;
	}
	
	public void setLanguage(String language) {
		mLanguage = language;
	}
	
	public void setUserId(String userId) {
		mUserId = userId;
	}
	
	public ApkInfo getApkInfo() {
		return mApkInfo;
	}
	
	public void openSDK() {
		requestApkInfo();
	}
	
	private void openActivity(String data) {
		
		dismissProgressDialog();
		
		// Replaces any earlier ApkInfo, so PromotionActivity always reads the result of the latest
		// request.
		mApkInfo = new ApkInfo(data);
		if (mApkInfo.isError()) {
			
			Log.e(TAG, "PromotionController data is error");
			Toast.makeText(mActivity, "data is error", Toast.LENGTH_SHORT).show();
			
		} else {
			
			Intent intent = new Intent(mActivity, PromotionActivity.class);
			mActivity.startActivity(intent);
		}
	}

	private void requestApkInfo () {
				
		showProgressDialog();
		
		new Thread(new Runnable() {			
			@Override
			public void run() {

				try {			
					// Both the success and failure paths return to the UI thread, where
					// openActivity dismisses the dialog. On failure it receives null data.
					final String url = getRequestUrl();
					final String data = HttpUtils.stringFromUrl(url);
					
					mActivity.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							openActivity(data);
						}
					});
					
					 
				} catch (Exception e) {
					
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							openActivity(null);
						}
					});
					
				}
			}
		}).start();
	}

	private String getRequestUrl() {
		
		// Falls back to the device locale, for example "en_US", only when no language was set. The
		// value then stays in mLanguage for later requests.
		if (mLanguage == null || mLanguage.length() == 0) {
			initLanguage();
		}
		
		// For example, appId 7 with the default locale and no user id gives
		// ?appId=7&lg=en_US&uid=0 after the host.
		String url = serverHost + "?appId=" + mAppId + "&lg=" + mLanguage + "&uid=" + mUserId;
		Log.d(TAG, "PromotionController url:" + url);
		return url;
	}
	
	private void showProgressDialog() {		
	
		// Does not create a second dialog while one is still open or before initApp has supplied
		// an activity.
		if (mProgressDialog == null && mActivity != null) {
			mProgressDialog = ProgressUtil.show(mActivity, null, null);
		}
	}
	
	private void dismissProgressDialog() {
		
		if (mProgressDialog != null) {
			ProgressUtil.dismiss(mProgressDialog);
			mProgressDialog = null;
		}		
	}

	private void initLanguage () {
		
		try {
			 String language = Locale.getDefault().getLanguage();
			 String country	= Locale.getDefault().getCountry();
			 mLanguage = language + "_" + country;
			 
			 Log.d(TAG, "PromotionController language:" + mLanguage);
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
