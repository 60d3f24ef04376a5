/*
 * Wraps the Tencent Open SDK to give the game QQ login, logout, session checks, user profile and
 * in-game purchase through ISnsCommonApi. A lazily built singleton creates the Tencent client and
 * initialises TencentPaymentProxy once. Login results are kept in the private "configuration"
 * SharedPreferences and reread by later calls, with expiry stored as absolute epoch seconds under
 * "expires_in". SDK UI calls are posted to the activity's UI thread, while results reach the
 * caller's InvokeCallback on the Cocos2d-x GL thread. A purchase checks the session, logging in
 * first when needed, then posts order and token data to a server for url_params that
 * TencentPaymentProxy hands to the payment plug-in.
 */
package com.misarel.android.sns.tencent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.AnimalOrder;
import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.sns.ISnsCommonApi;
import com.misarel.android.utils.HttpCallback;
import com.misarel.android.utils.HttpUtil;
import com.misarel.android.utils.LogUtils;
import com.tencent.connect.UserInfo;
import com.tencent.stat.StatConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class TencentOpenSdk implements ISnsCommonApi {
	private static final String TAG = TencentOpenSdk.class.getName();

	/**
	 * Base of the purchase initialisation endpoint; getTokenUrl appends the order's uid, so uid 42
	 * is posted to this path followed by 42.
	 */
	private static final String TOKEN_URL = "https://payment.app.example/userpayment/init/";

	/**
	 * Volatile so that the double-checked locking in getInstance never lets another thread see a
	 * reference to a half-built object.
	 */
	private static volatile TencentOpenSdk instance;

	private Cocos2dxActivity act;
	private Tencent mTencent;

	/**
	 * Shared by most methods and reassigned by many of them; buy reads it without loading it, so
	 * it depends on an earlier call such as isLogin or a login having set it.
	 */
	private SharedPreferences preference;

	private TencentOpenSdk() {

	}

	/**
	 * init runs before the object is published to instance, so no caller ever receives an
	 * uninitialised SDK; MainActivityHolder.ACTIVITY must already be set when the first call
	 * happens.
	 */
	public static TencentOpenSdk getInstance() {
		if (instance == null) {
			synchronized (TencentOpenSdk.class) {
				if (instance == null) {
					TencentOpenSdk sdk = new TencentOpenSdk();
					sdk.init();
					instance = sdk;
				}
			}
		}
		return instance;
	}

	@Override
	public void init() {
		LogUtils.i(TAG, "Init tencent open sdk.");
		act = MainActivityHolder.ACTIVITY;

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", act
				.getApplicationContext());

		// The payment proxy is initialised here, once, together with the login client, so its
		// service is bound before any purchase.
		TencentPaymentProxy.getInstance().init();
	}

	public void startAppBar(String sub) {
		if (mTencent != null) {
			mTencent.startAppbar(MainActivityHolder.ACTIVITY, sub);
		}
	}

	public static String getMtaID() {
		return StatConfig.getMid(MainActivityHolder.ACTIVITY);
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	/**
	 * Forwards the login activity's result so the SDK can deliver it to the IUiListener passed to
	 * login in doQQLogin; init must have run or mTencent is null.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		TencentPaymentProxy.getInstance().onStop();
	}

	/**
	 * Reports stored credentials without asking the SDK: with a stored expiry of 8200 s and a
	 * current time of 8000 s the difference 200 is positive and the three stored values are
	 * returned; otherwise an empty map signals no usable session.
	 */
	@Override
	public void snsInit(final InvokeCallback callback) {
		preference = act.getSharedPreferences("configuration",
				Context.MODE_PRIVATE);
		final long expiredTime = preference.getLong("expires_in", 0);
		final String openId = preference.getString("openid", null);
		final String payToken = preference.getString("pay_token", null);
		final String accessToken = preference.getString("access_token", null);
		LogUtils.v("Test", "now time: " + SystemClock.uptimeMillis());
		act.runOnUiThread(new Runnable() {
			public void run() {
				if (expiredTime - System.currentTimeMillis() / 1000 > 0) {
					act.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							LogUtils.i(TAG,
									"InvokeCallback onComplete be called");
							callback.onSuccess(buildReturnDatas(openId,
									payToken, accessToken));
						}
					});
				} else {
					act.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(Collections.emptyMap());
						}
					});
				}

			}
		});
	}

	/**
	 * A session that isLogin accepts is answered from storage at once; otherwise a QQ login runs,
	 * and its wrapper records the account on success and moves every outcome onto the GL thread.
	 */
	@Override
	public void snsLogin(final InvokeCallback callback) {
		LogUtils.i(TAG, "Tencent snsLogin.");
		if (isLogin()) {
			preference = act.getSharedPreferences("configuration",
					Context.MODE_PRIVATE);
			// Empty-string defaults here, unlike the null defaults in snsInit, so a missing value
			// reaches the caller as "" rather than null.
			final String openId = preference.getString("openid", "");
			final String payToken = preference.getString("pay_token", "");
			final String accessToken = preference.getString("access_token", "");
			LogUtils.i(TAG, "InvokeCallback onComplete be called");
			act.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(buildReturnDatas(openId, payToken,
							accessToken));
				}
			});
		} else {
			doQQLogin(new InvokeCallback() {

				@Override
				public void onSuccess(final Object result) {
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							// remember which account logged in, isLogin() checks against it
							if (preference == null) {
								preference = act.getSharedPreferences("configuration",
										Context.MODE_PRIVATE);
							}
							String openId = preference.getString("openid", "");
							preference.edit()
									.putString("login_openid", openId)
									.commit();
							// result is the map already built by doQQLogin from the fresh
							// credentials.
							callback.onSuccess(result);
						}

					});
				}

				@Override
				public void onError(final int errorCode, final String errExtra) {
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							callback.onError(errorCode, errExtra);
						}

					});
				}

				@Override
				public void onCancel() {
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							callback.onCancel();
						}

					});
				}

			});
		}

	}

	/**
	 * Starts the QQ login with scope "all" on the UI thread. The listener stores the returned
	 * credentials and reports to the callback directly, without changing threads, so callers move
	 * results onto the GL thread themselves.
	 */
	public void doQQLogin(final InvokeCallback callback) {
		IUiListener listener = new IUiListener() {

			@Override
			public void onComplete(Object response) {
				try {
					JSONObject jsonObj = (JSONObject) response;

					// A non-zero ret is passed to onError together with the response's msg; only
					// zero stores credentials.
					int ret = jsonObj.getInt("ret");
					showResult("onComplete", "ret:{" + ret + "}");
					if (ret == 0) {
						int expiredDuration = jsonObj.getInt("expires_in"); // 单位s
						// Turns the relative lifetime into an absolute time, e.g. now 1000 s plus
						// expires_in 7200 stores 8200, which snsInit, isLogin and getAccountInfo
						// compare with the clock.
						long expiredTime = System.currentTimeMillis() / 1000
								+ expiredDuration;
						String pf = jsonObj.getString("pf");
						String pfkey = jsonObj.getString("pfkey");
						String openId = jsonObj.getString("openid");
						String payToken = jsonObj.getString("pay_token");
						String accessToken = jsonObj.getString("access_token");
						if (preference == null) {
							preference = act.getSharedPreferences("configuration",
									Context.MODE_PRIVATE);
						}
						SharedPreferences.Editor editor = preference.edit();
						editor.putLong("expires_in", expiredTime);
						editor.putString("openid", openId);
						editor.putString("pf", pf);
						editor.putString("pfkey", pfkey);
						editor.putString("pay_token", payToken);
						editor.putString("access_token", accessToken);
						editor.commit();
						Map<String, String> resultMap = buildReturnDatas(openId,
								payToken, accessToken);

						LogUtils.i("onComplete", "call back onSuccess.");
						callback.onSuccess(resultMap);
					} else {
						String errMsg = jsonObj.getString("msg");
						callback.onError(ret, errMsg);
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "error", e);
					// Any failure to read the response, including a missing key or a non-JSON
					// response, is reported as -800030 with the exception message.
					callback.onError(-800030, e.getMessage());
				}

			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}

			@Override
			public void onError(UiError e) {
				callback.onError(e.errorCode, e.errorMessage);
				showResult("onError", "code:"
						+ e.errorCode + ", msg:" + e.errorMessage + ", detail:"
						+ e.errorDetail);
			}

		};
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mTencent.login(act, "all", listener);
			}

		});
	}

	/**
	 * Keys are fixed as openId, payToken and accessToken; null arguments become null map values
	 * rather than missing keys.
	 */
	private Map<String, String> buildReturnDatas(String openId,
			String payToken, String accessToken) {
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("openId", openId);
		resultMap.put("payToken", payToken);
		resultMap.put("accessToken", accessToken);

		return resultMap;
	}

	/**
	 * The SDK logout is queued on the UI thread while stored credentials are removed at once;
	 * pay_token, pf and pfkey stay stored. The callback is optional and always gets an empty map.
	 */
	@Override
	public void snsLogout(final InvokeCallback callback) {
		LogUtils.i(TAG, "++++logout:openId=" + mTencent.getOpenId());
		act.runOnUiThread(new Runnable() {
			public void run() {
				mTencent.logout(act);
			}
		});

		preference = act.getSharedPreferences("configuration",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.remove("openid");
		editor.remove("access_token");
		editor.remove("expires_in");
		editor.remove("login_openid");
		editor.commit();
		if (callback != null) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					callback.onSuccess(Collections.emptyMap());
				}

			});
		}
	}

	/**
	 * Has side effects: it may load stored credentials into the SDK and may clear the SDK's openid
	 * when it does not match login_openid.
	 */
	@Override
	public boolean isLogin() {
		preference = act.getSharedPreferences("configuration",
				Context.MODE_PRIVATE);

		// Only when the SDK holds no openid in memory are the stored values loaded. The SDK takes
		// the lifetime left in seconds, so the stored absolute expiry is turned back into that.
		if (mTencent.getOpenId() == null) {
			String openId = preference.getString("openid", null);
			long expiredTime = preference.getLong("expires_in", 0);
			String accessToken = preference.getString("access_token", null);
			mTencent.setOpenId(openId);
			// With a stored expiry of 8200 s and a current time of 8000 s the SDK receives "200";
			// an expired entry gives a negative value.
			mTencent.setAccessToken(accessToken, String.valueOf(expiredTime
					- System.currentTimeMillis() / 1000));

		}

		// the session only counts if it belongs to the account that logged in here
		if (mTencent.getOpenId() != null) {
			String loginOpenId = preference.getString("login_openid", null);
			if (!mTencent.getOpenId().equals(loginOpenId)) {
				mTencent.setOpenId(null);
			}
		}

		LogUtils.d(
				TAG,
				"++++isLogin():" + mTencent.getAppId() + ","
						+ mTencent.getOpenId());
		return (mTencent.isSessionValid() && mTencent.getAccessToken() != null && mTencent
				.getOpenId() != null);
	}

	/**
	 * Converts an order into the flat parameters the token server expects; price is moneyInFen
	 * divided by 10.0, so 500 becomes "50.0".
	 */
	public void buy(AnimalOrder order, final InvokeCallback callback) {
		GoodsMeta goodsMeta = order.getGoodsMeta();

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(order.getUid()));
		params.put("price", String.valueOf(goodsMeta.getMoneyInFen() / 10.0));
		params.put("extendinfo",
				order.getExtendInfoHelper().optString("ext", ""));

		params.put("productname", goodsMeta.getProductName());

		buy(params, callback);
	}

	/**
	 * Adds session and payment keys into the caller's map, so the map is changed; on the
	 * login-retry path the same map is reused and the keys are overwritten.
	 */
	@Override
	public void buy(final Map<String, String> params,
			final InvokeCallback callback) {
		// Checks the SDK session directly rather than through isLogin, so no stored values are
		// loaded and login_openid is not compared here.
		if (mTencent.isSessionValid() && mTencent.getAccessToken() != null
				&& mTencent.getOpenId() != null) {

			final String openId = preference.getString("openid", "");
			final String payToken = preference.getString("pay_token", "");
			final String accessToken = preference.getString("access_token", "");
			String pf = preference.getString("pf", "");
			String pfkey = preference.getString("pfkey", "");
			final InvokeCallback getTokenUrlCallback = new InvokeCallback() {

				@Override
				public void onSuccess(Object result) {
					// The string is the server's url_params value passed on from getTokenUrl.
					final String tokenUrl = (String) result;
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							TencentPaymentProxy.getInstance().pay(openId,
									payToken, tokenUrl, callback);
						}

					});
				}

				@Override
				public void onError(final int errorCode, final String errExtra) {
					LogUtils.i(TAG, "qqbuy onError:code=" + errorCode + ",msg="
							+ errExtra);
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							callback.onError(errorCode, errExtra);
						}

					});
				}

				@Override
				public void onCancel() {
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							callback.onCancel();
						}

					});
				}

			};

			params.put("pf", pf);
			params.put("pfkey", pfkey);
			params.put("snsuid", openId);
			params.put("snssk", accessToken);
			params.put("payToken", payToken);
			params.put(
					"producturl",
					"http://img.app.example/game/assets/payment/IconPropBuy5.png");
			// The pay token is sent twice, under "payToken" and "tk".
			params.put("tk", payToken);

			getTokenUrl(params, getTokenUrlCallback);

		} else {
			// not logged in: log in first, then retry the purchase
			InvokeCallback loginCallback = new InvokeCallback() {

				@Override
				public void onSuccess(Object result) {
					LogUtils.d(TAG, "OpenSdk_buy onSuccess");
					// Reruns the whole purchase with the same params, so the session check and
					// token request happen again after login.
					buy(params, callback);
				}

				@Override
				public void onError(final int errorCode, final String errExtra) {
					LogUtils.d(TAG, "OpenSdk_buy onError");
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							callback.onError(errorCode, errExtra);
						}

					});
				}

				@Override
				public void onCancel() {
					LogUtils.d(TAG, "OpenSdk_buy onCancel");
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							callback.onCancel();
						}

					});
				}

			};
			doQQLogin(loginCallback);
		}
	}

	/**
	 * Posts every map entry as a form pair. A JSON ret of 0 yields url_params; other codes pass
	 * ret and msg to onError; a parse failure reports code 0 with the exception message; an HTTP
	 * error passes its status code and message on.
	 */
	private void getTokenUrl(Map<String, String> data,
			final InvokeCallback callback) {
		showResult("mTencent",
				mTencent.getAppId() + "|" + mTencent.getOpenId());
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				showResult("getTokenUrl", response);
				try {
					JSONObject ret = new JSONObject(response);
					int code = ret.getInt("ret");
					if (code == 0) {
						callback.onSuccess(ret.getString("url_params"));
					} else {
						callback.onError(code, ret.getString("msg"));
					}
				} catch (Exception e) {
					callback.onError(0, e.getMessage());
				}
			}

			@Override
			public void onError(int statusCode, String message, String detail) {
				callback.onError(statusCode, message);
			}
		};

		List<NameValuePair> postParamList = new ArrayList<NameValuePair>();
		for (String key : data.keySet()) {
			NameValuePair e = new BasicNameValuePair(key, data.get(key));
			postParamList.add(e);
			// Logs only the key, so parameter values are not written to the log.
			LogUtils.d(TAG, e.getName());
		}
		HttpUtil.asyncPost(httpCallback, TOKEN_URL + data.get("uid"),
				postParamList);
	}

	private void showResult(String tag, String msg) {
		LogUtils.i(TAG, tag + "[" + msg + "]");
	}

	/**
	 * Lets callers test for the singleton without triggering creation and init.
	 */
	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * A missing QQ token ends with error 0 "not login"; otherwise the SDK's user info is fetched
	 * and nickname, figureurl_qq_1 and the current openid are returned on the GL thread.
	 */
	public void getUserProfile(final InvokeCallback callback) {
		LogUtils.d(TAG, "getUserProfile-------");
		if (mTencent.getQQToken() == null) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					callback.onError(0, "not login");

				}

			});
		} else {
			UserInfo info = new UserInfo(MainActivityHolder.ACTIVITY,
					mTencent.getQQToken());
			info.getUserInfo(new IUiListener() {

				@Override
				public void onComplete(Object o) {
					try {
						JSONObject ret = (JSONObject) o;
						final String nickName = ret.getString("nickname");
						final String headUrl = ret.getString("figureurl_qq_1");
						LogUtils.d(TAG, "getUserProfile-------onComplete"
								+ ret.toString());
						MainActivityHolder.ACTIVITY
								.runOnGLThread(new Runnable() {

									@Override
									public void run() {
										Map<String, String> result = new HashMap<String, String>();
										result.put("openId", mTencent.getOpenId());
										result.put("nick", nickName);
										result.put("headUrl", headUrl);
										callback.onSuccess(result);
									}

								});
					} catch (final Exception e) {
						LogUtils.d(TAG,
								"getUserProfile-------parse result error"
										+ e.getMessage());
						MainActivityHolder.ACTIVITY
								.runOnGLThread(new Runnable() {

									@Override
									public void run() {
										callback.onError(0,
												"get user info failed."
														+ e.getMessage());
									}

								});

					}

				}

				@Override
				public void onError(final UiError uiError) {
					LogUtils.d(TAG, "getUserProfile-------onError"
							+ uiError.errorDetail);
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							callback.onError(uiError.errorCode,
									uiError.errorMessage);
						}

					});
				}

				@Override
				public void onCancel() {
					LogUtils.d(TAG, "getUserProfile-------onCancel");
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							callback.onCancel();
						}

					});

				}
			});
		}
	}

	/**
	 * Returns null once the stored expiry has passed; the test is inclusive, so an expiry equal to
	 * the current second still counts, unlike the strict test in snsInit.
	 */
	public Map<String, String> getAccountInfo() {
		Map<String, String> map = null;
		preference = act.getSharedPreferences("configuration",
				Context.MODE_PRIVATE);
		long expiredTime = preference.getLong("expires_in", 0);
		if (System.currentTimeMillis() / 1000 <= expiredTime) {
			final String openId = preference.getString("openid", null);
			final String payToken = preference.getString("pay_token", null);
			final String accessToken = preference.getString("access_token",
					null);
			map = buildReturnDatas(openId, payToken, accessToken);
		}
		return map;
	}
}
