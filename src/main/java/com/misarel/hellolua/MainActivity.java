/*
 * Main game activity. In onCreate it first makes sure the native libraries are extracted and
 * loaded, then sets up data collection, CI, WeChat, GSP, sensors and social-platform helpers from
 * StartupConfig values, so StartupConfig.init must already have run. buildLaunchLayout puts a
 * platform-specific splash image over the layout, and onLuaStartup later either swaps it for the
 * default launch image or removes it after a delay. Deep links with the happyanimal3 scheme are
 * captured on the first start or on a new intent and handed out once through getUrlString.
 * Lifecycle events are forwarded to SocialPlatformHelperProxy and the CMCC statistics proxy.
 */
package com.misarel.hellolua;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.atlassian.jconnect.droid.HEJiraParams;
import com.misarel.AndroidAnimal.R;
import com.misarel.android.ApplicationHelper;
import com.misarel.android.BaseActivity;
import com.misarel.android.DcSender;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.gsp.GspProxy;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.platform.cmcc.CMCCDataStatisticsProxy;
import com.misarel.android.utils.DialogUtil;
import com.misarel.android.utils.LogUtils;
import com.misarel.android.utils.PerformanceWatchUtil;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.hellolua.aps.proxy.SocialPlatformHelperProxy;
import com.misarel.hellolua.share.LocationService;
import com.misarel.hellolua.share.NotificationUtil;
import com.misarel.hellolua.share.SensorService;
import com.misarel.hellolua.share.WeChatUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主Activity，处理Activity生命周期
 */
public class MainActivity extends BaseActivity {
	static final String LOG_TAG = MainActivity.class.getSimpleName();

	// 当前含有双启动图
	private boolean multiSplash = true;

	private ImageView launchImage;

	private PerformanceWatchUtil watchUtil = PerformanceWatchUtil
			.create(LOG_TAG);

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, which
	 * is the UI thread, so handleMessage and the runnables posted from onLuaStartup run there.
	 * Only MSG_REQUEST_LOCATION is acted on; any other what value is ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REQUEST_LOCATION:
				LocationService.getInstance().requestLocationUpdate_UI();
				break;
			}
		};
	};

	/**
	 * Set in onCreate and cleared by the first onStart after it, so the launch intent's URL is
	 * captured once per creation rather than on every restart.
	 */
	private boolean hasJustCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		watchUtil.start();

		// 2次onCreate之间，可能有UUID的变化
		extractResAndLoadLibs(this);

		super.onCreate(savedInstanceState);
		hasJustCreate = true;

		MainActivityHolder.AppNameType = StartupConfig.getAppNameType();
		// 保持常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DcSender.init(StartupConfig.getDcUrl(), StartupConfig.getDcUniqueKey());
		HEJiraParams.getInstace().setPlatform(StartupConfig.getPlatformName());

		// Pre-package builds skip both the CI service here and the GSP initialisation below.
		if (StartupConfig.isCIServiceEnabled()
				&& !StartupConfig.isPrePackage()) {
			ApplicationHelper.startCiService(this,
					StartupConfig.getCIServiceUrl());
			watchUtil.log("startCiService");
		}

		NotificationUtil.kMainActivity = this;

		// 微信
		WeChatUtil.INSTANCE.onCreate(this, savedInstanceState);
		watchUtil.log("WeChatUtil.INSTANCE.onCreate");

		if (!StartupConfig.isPrePackage()) {
			GspProxy.getInstance().onCreate(StartupConfig.getPlatformName());

			watchUtil.log("GspProxy init");
		}

		watchUtil.log("BDLocationService init");

		SensorService.getInstance().onCreate(this);

		watchUtil.log("SensorService init");

		Intent intent = getIntent();
		String msg = intent.getStringExtra("msg");
		// A non-null "msg" extra marks a launch from a notification, and its "id" is reported
		// through GspDcAgent. onNewIntent repeats this check for intents that reach an already
		// running activity.
		if (msg != null) {
			String id = intent.getStringExtra("id");
			GspDcAgent.dcOnclickNotification_89(getApplicationContext(), id);
		}
		SocialPlatformHelperProxy.getInstance().onActivityCreate(
				savedInstanceState);

		watchUtil.stop();
	}

	@Override
	protected void buildLaunchLayout(FrameLayout framelayout) {
		if (framelayout != null) {
			LogUtils.i(LOG_TAG, "buildLaunchLayout ... Platform:"
					+ MainActivityHolder.PLATFORM.name());
			ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			ImageView image = new ImageView(this);
			image.setLayoutParams(framelayout_params);

			// Branches are tested in order and the first match wins. The QQ branch and the
			// fallback clear multiSplash; the fallback already shows launch_image, so there is
			// nothing to swap to later.
			if (PlatformType.isBaiduPlatform()) {
				image.setImageResource(R.drawable.duoku_splash);
			} else if (MainActivityHolder.PLATFORM == PlatformType.WANDOUJIA) {
				image.setImageResource(R.drawable.launch_wandoujia);
			} else if (MainActivityHolder.PLATFORM == PlatformType.QIHOO360) {
				image.setImageResource(R.drawable.launch_360);
			} else if (PlatformType.isQQPlatform()) {
				image.setImageResource(R.drawable.launch_yingyongbao);
				multiSplash = false;
			} else if (MainActivityHolder.PLATFORM == PlatformType.CT_189STORE) {
				image.setImageResource(R.drawable.launch_189store);
			} else {
				multiSplash = false;
				image.setImageResource(R.drawable.launch_image);
			}

			image.setId(996);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setAdjustViewBounds(true);
			image.setBackgroundColor(Color.WHITE);

			framelayout.addView(image);

			launchImage = image;
			LogUtils.i(LOG_TAG, "~buildLaunchLayout ...");
		}
	};

	private void extractResAndLoadLibs(Context context) {
		// On a changed APK UUID the caches are cleared and, when external loading is on, the
		// library is re-extracted. The new UUID is written only if extraction succeeded; otherwise
		// the stored UUID is cleared. With external loading off, extractSuccess stays true and the
		// UUID is written directly.
		if (ApplicationHelper.isApkUUidChanged(context)) {
			// UUID变化，清除缓存
			ApplicationHelper.cleanCaches(context);

			boolean extractSuccess = true;
			if (StartupConfig.isExternalLibLoaderEnabled()) {
				extractSuccess = ApplicationHelper.extractLibrary(context);
			}
			if (extractSuccess) {
				ApplicationHelper.writeApkUUid(context);
			} else {
				ApplicationHelper.clearApkUUid(context);
			}

			watchUtil.log("extractLibrary");
		}

		// Bundle-version handling and library loading run on every onCreate, whether or not the
		// UUID changed.
		ApplicationHelper.handleBundleVersion(context);

		ApplicationHelper.loadLibrary(context,
				StartupConfig.isExternalLibLoaderEnabled());

		watchUtil.log("loadLibrary");
	}

	/**
	 * Removes the splash from its parent when it is attached, and otherwise only hides it. Nulling
	 * launchImage afterwards turns later calls into no-ops.
	 */
	private void removeLaunchImage() {
		if (launchImage != null) {
			ViewGroup vg = (ViewGroup) launchImage.getParent();
			if (vg != null) {
				LogUtils.i(LOG_TAG, "vg.invalidate() ...");
				vg.removeView(launchImage);
				vg.invalidate();
				LogUtils.i(LOG_TAG, "vg.~invalidate() ...");
			} else {
				LogUtils.i(LOG_TAG, "launchImage.invalidate() ...");
				launchImage.setVisibility(View.INVISIBLE);
				launchImage.invalidate();
				LogUtils.i(LOG_TAG, "launchImage.~invalidate() ...");
			}

			launchImage = null;

		}
	}

	private void replaceToHeSplash() {
		LogUtils.i(LOG_TAG, "replaceToHeSplash() ...");
		if (this.launchImage != null) {
			LogUtils.i(LOG_TAG, "this.launchImage != null ...");
			this.launchImage.setImageResource(R.drawable.launch_image);

			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own background thread, so the view removal is
					// posted back to the UI thread.
					MainActivity.this.runOnUiThread(new Runnable() { // runOnUiThread--在UI上画图
								@Override
								public void run() {
									LogUtils.i(LOG_TAG,
											"replaceToHeSplash MainActivity.this.removeLaunchImage() ...");
									MainActivity.this.removeLaunchImage();
									LogUtils.i(LOG_TAG,
											"replaceToHeSplash MainActivity.this.~removeLaunchImage() ...");
								}
							});
				}
			};
			timer.schedule(task, 2000);
		}
		LogUtils.i(LOG_TAG, "~replaceToHeSplash() ...");
	}

	/**
	 * All work is wrapped in runOnUiThread, so this may be called from any thread. The delayed
	 * removals go through handler, which is bound to the UI thread.
	 */
	public void onLuaStartup() {
		LogUtils.i(LOG_TAG, "onLuaStartup ...");
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtils.i(LOG_TAG, "onLuaStartup():runOnUiThread:run()");
				if (MainActivity.this.multiSplash) {
					LogUtils.i(LOG_TAG, "multiSplash=true");
					MainActivity.this.launchImage
							.setImageResource(R.drawable.launch_image);

					MainActivity.this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							LogUtils.i(LOG_TAG,
									"replaceToHeSplash MainActivity.this.removeLaunchImage() ...");
							MainActivity.this.removeLaunchImage();
							LogUtils.i(LOG_TAG,
									"replaceToHeSplash MainActivity.this.~removeLaunchImage() ...");
						}
					}, 2000);
				} else {
					MainActivity.this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							LogUtils.i(LOG_TAG,
									"MainActivity.this.removeLaunchImage() ...");
							MainActivity.this.removeLaunchImage();
							LogUtils.i(LOG_TAG,
									"~MainActivity.this.removeLaunchImage ...");
						}
					}, 1000);
				}
			}
		});

	}

	private boolean hasJustSetOpenUrl;
	private String tempOpenUrl;

	private void setOpeningUrl() {
		this.hasJustSetOpenUrl = true;
		this.tempOpenUrl = null;
		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				String scheme = uri.getScheme().toLowerCase();
				if (scheme.equalsIgnoreCase("happyanimal3")) {
					this.tempOpenUrl = uri.toString();
				}
			}
		}
	}

	private String urlString;

	/**
	 * One-shot read: the first call after setOpeningUrl returns the captured URL, or null, and
	 * every later call returns null until another intent re-arms the flag. Any value passed to
	 * setUrlString is overwritten by the next call here.
	 */
	public String getUrlString() {
		if (this.hasJustSetOpenUrl) {
			this.urlString = this.tempOpenUrl;
			this.hasJustSetOpenUrl = false;
		} else {
			this.urlString = null;
		}
		return this.urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	public static final int MSG_REQUEST_LOCATION = 1;

	/**
	 * Null or empty input is ignored. The string is URL-decoded as UTF-8, so "a%20b" becomes "a
	 * b". The pending share callback is then called once and cleared, so a later result cannot
	 * fire it again.
	 */
	private void shareToWeixin(String str) {
		if (str == null || "".equals(str))
			return;

		try {
			str = URLDecoder.decode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}

		if (DialogUtil.shareCallback != null) {
			DialogUtil.shareCallback.onSuccess(str);
			DialogUtil.shareCallback = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SocialPlatformHelperProxy.getInstance().onActivityResult(requestCode,
				resultCode, data);

		if (requestCode == 400001 && resultCode == 500001) {
			String str = data.getStringExtra("result");
			shareToWeixin(str);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.i(LOG_TAG, "onStart ...");

		SocialPlatformHelperProxy.getInstance().onActivityStart();

		if (hasJustCreate) {
			hasJustCreate = false;
			setOpeningUrl();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		CMCCDataStatisticsProxy.onActivityResume(this);
		LogUtils.i(LOG_TAG, "onResume ...");

		SocialPlatformHelperProxy.getInstance().onActivityResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first because setOpeningUrl reads getIntent(); without it, the
		// original launch intent would be parsed again.
		setIntent(intent);
		Log.d(LOG_TAG, "onNewIntent" + intent.getData());
		setOpeningUrl();

		String msg = intent.getStringExtra("msg");
		if (msg != null) {
			String id = intent.getStringExtra("id");
			GspDcAgent.dcOnclickNotification_89(getApplicationContext(), id);
		}

		SocialPlatformHelperProxy.getInstance().onActivityNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		CMCCDataStatisticsProxy.onActivityPause(this);

		SocialPlatformHelperProxy.getInstance().onActivityPause();
	}

	@Override
	public void onStop() {
		// onStop and onDestroy notify the proxy before calling super, the reverse of onStart,
		// onResume and onPause, which call super first.
		SocialPlatformHelperProxy.getInstance().onActivityStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		SocialPlatformHelperProxy.getInstance().onActivityDestroy();
		super.onDestroy();
	}

}
