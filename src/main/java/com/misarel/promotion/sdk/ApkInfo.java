/*
 * Holds the details of one promoted app: its name, icon and screenshot URLs, texts, download URL,
 * package name, version code, rating and download count. The string constructor parses these from
 * a JSON object and records a failure in isError instead of throwing. The no-argument constructor
 * fills the fields with fixed literal values. Afterwards everything is read through getters.
 */
package com.misarel.promotion.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkInfo {

	private static final String TAG = "ApkInfo";

	private String name = "";
	private String icon = "";
	private String desc = "";
	private String brief = "";
	private String downloadUrl = "";
	private String packageName = "";
	private String versionCode = "";	
	private String downLoadNum = "";
	
	private int ratingValue = 0;
	/**
	 * Set only in the JSON constructor's catch block, so callers must check it before trusting the
	 * other fields, which may be partly filled.
	 */
	private boolean isError = false;
			
	private List<String> images = new ArrayList<String>();

	public ApkInfo() {
		Log.d(TAG, "ApkInfo create test");
		
		name = "开心水族箱";
		brief = "欢迎来到开心水族箱";
		icon = "http://static.example/static/androidfish/feed/image001.png";
		desc = "daldkfjaldfjkaldjfaldfjkadfjsldfjkldfjkadfkahgakjfka;dkfjal;\ndfadfa";
		downloadUrl = "http://download.example/static/androidfish/apkcn/shuizuxiang_3.3.3.apk";
		packageName = "com.misarel.happyfishandroidcn";
		versionCode = "30300";
		downLoadNum = ">5000";
		ratingValue = 80;
		isError = false;
	}

	public ApkInfo(String data) {

		Log.d(TAG, "ApkInfo create data:" + data);

		try {

			JSONObject obj = new JSONObject(data);

			// getString and getInt throw when a key is missing or has the wrong type, so all nine
			// keys are required. A throw jumps to the catch and keeps the fields already read.
			name = obj.getString("name");
			icon = obj.getString("icon");
			// Turns the two-character sequence backslash-n in the received text into a real line
			// break.
			desc = obj.getString("desc").replace("\\n", "\n");
			brief = obj.getString("brief");
			downloadUrl = obj.getString("downloadUrl");
			packageName = obj.getString("packageName");
			versionCode = obj.getString("versionCode");
			ratingValue = obj.getInt("ratingValue");
			downLoadNum = obj.getString("downloadNum");

			// images is optional: optJSONArray returns null when it is absent, and the null check
			// in the loop condition then leaves the list empty.
			JSONArray imageArray = obj.optJSONArray("images");
			for (int i = 0; imageArray != null && i < imageArray.length(); i++) {
				String image = imageArray.getString(i);
				images.add(image);
			}

		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
		}
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDesc() {
		return desc;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public List<String> getImages() {
		return images;
	}

	public boolean isError() {
		return isError;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public int getRatingValue() {
		return ratingValue;
	}
	
	public String getBrief() {
		return brief;
	}
	
	public String getDownloadNum() {
		return downLoadNum;
	}
}
