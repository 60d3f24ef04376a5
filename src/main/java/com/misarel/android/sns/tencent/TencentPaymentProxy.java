/*
 * Drives the Tencent Unipay plug-in for in-game purchases. init binds the payment service and
 * registers the callback stub, pay submits an order with the pay token and the url params from the
 * server, and the stub turns the plug-in's results into InvokeCallback calls on the GL thread. A
 * single singleton keeps the callback of the latest pay call, so a second pay before the first
 * finishes sends later results to the newer callback. init must run before pay; onStop unbinds the
 * service.
 */
package com.misarel.android.sns.tencent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.animal.tencent.R;
import com.misarel.android.utils.LogUtils;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TencentPaymentProxy {
	private static final String TAG = TencentPaymentProxy.class.getName();

	private static volatile TencentPaymentProxy instance;

	private Cocos2dxActivity act;

	private UnipayPlugAPI unipayAPI;

	/**
	 * Replaced by each pay call and read by the stub when the plug-in reports back; null until the
	 * first pay.
	 */
	private InvokeCallback callback;

	private TencentPaymentProxy() {

	}

	/**
	 * Unlike TencentOpenSdk, creation does not call init; TencentOpenSdk.init does that.
	 */
	public static TencentPaymentProxy getInstance() {
		if (instance == null) {
			synchronized (TencentPaymentProxy.class) {
				if (instance == null) {
					instance = new TencentPaymentProxy();
				}
			}
		}
		return instance;
	}

	public void init() {
		act = MainActivityHolder.ACTIVITY;
		unipayAPI = new UnipayPlugAPI(act);
		unipayAPI.setCallBack(unipayStubCallBack);

		unipayAPI.bindUnipayService();
	}

	public void pay(String openId, String payToken, String tokenUrl,
			final InvokeCallback callback) {

		unipayAPI.setEnv("release");
		unipayAPI.setOfferId("YOUR_QQ_APP_ID");// offerId
		unipayAPI.setLogEnable(true);

		// Saved before SaveGoods so the stub can reach it when the plug-in answers.
		this.callback = callback;

		String sessionId = "openid";
		String sessionType = "kp_actoken";
		String pf = "openmobile_android-2001-android";
		String pfKey = "pfkey";
		String zoneid = "1";
		String remark = "";

		// The drawable is compressed to PNG at quality 100 and its bytes are passed to SaveGoods
		// as appResData.
		Bitmap bmp = BitmapFactory.decodeResource(act.getResources(),
				R.drawable.tencent_yuanbao);

		ByteArrayOutputStream bmpos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, bmpos);
		byte[] appResData = bmpos.toByteArray();

		try {
			unipayAPI.SaveGoods(openId, payToken, sessionId, sessionType, zoneid,
					pf, pfKey, tokenUrl, appResData, remark);
		} catch (RemoteException e) {
			LogUtils.i(TAG, "tencent unipay RemoteException:" + e.getMessage());
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					// A RemoteException from the service call is reported as code 0 with its
					// message.
					callback.onError(0, e.getMessage());
				}

			});
		}
	}

	public void onStop() {
		if (unipayAPI != null) {
			unipayAPI.unbindUnipayService();
		}
	}

	/**
	 * A field initialiser, so the stub exists as soon as the object is built, before init
	 * registers it.
	 */
	private IUnipayServiceCallBack.Stub unipayStubCallBack = new IUnipayServiceCallBack.Stub() {

		@Override
		public void UnipayNeedLogin() throws RemoteException {
			Log.i(TAG, "UnipayNeedLogin.");
			act.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					if (callback != null) {
						// Login requests from the plug-in reach the caller as error 100030.
						callback.onError(100030, "UnipayNeedLogin.");
					}
				}

			});
		}

		@Override
		public void UnipayCallBack(final int resultCode, final int payChannel,
				final int payState, final int providerState,
				final int saveNum, final String resultMsg,
				final String extendInfo) throws RemoteException {
			Log.i(TAG, "UnipayPlugAPI:UnipayCallBack[" + "resultCode {"
					+ resultCode + "}, " + "payChannel {" + payChannel + "}, "
					+ "payState {" + payState + "}, " + "providerState {"
					+ providerState + "}.");
			// Results that arrive before any pay call has set a callback are dropped after
			// logging.
			if (callback == null) {
				Log.e(TAG, "call back is null");
				return;
			}
			act.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					// resultCode 0 with payState 0 gives a success map, payState 1 a cancel, any
					// other payState an error coded by payState; resultCode 2 is a cancel and
					// other codes are errors, e.g. resultCode 0, payState 2 gives onError(2,
					// resultMsg).
					if (resultCode == 0) {
						if (payState == 0) {
							Map<String, String> result = new HashMap<String, String>();
							result.put("resultCode", "" + resultCode);
							result.put("payChannel", "" + payChannel);
							result.put("channelId", "qqIngame");
							result.put("payState", "" + payState);
							result.put("providerState", "" + providerState);
							result.put("saveNum", "" + saveNum);
							result.put("extendInfo", extendInfo);
							callback.onSuccess(result);
						} else if (payState == 1) {
							callback.onCancel();
						} else {
							callback.onError(payState, resultMsg);
						}
					} else if (resultCode == 2) {
						callback.onCancel();
					} else {
						callback.onError(resultCode, resultMsg);
					}
				}

			});
		}

	};
}
