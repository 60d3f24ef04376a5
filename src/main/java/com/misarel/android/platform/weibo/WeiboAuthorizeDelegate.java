/*
 * Signs users in through Weibo SSO and fetches their profile, serving login, logout, login status
 * and profile lookup through AuthorizeDelegate. Weibo SDK work is posted to the UI thread with
 * runOnUiThread. Results of login, logout and profile lookup return to the caller's InvokeCallback
 * through runOnGLThread. The access token is shared state: it is loaded from
 * WeiboAccessTokenKeeper at construction, replaced on login and cleared on logout. The SsoHandler
 * that login creates only finishes once onActivityResult is forwarded to it, which
 * WeiboSocialPlatformHelper does.
 */
package com.misarel.android.platform.weibo;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.AuthorizeDelegate;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance is kept in the static field. Constructing an object also stores it there, so
 * hasInstance becomes true after either the constructor or getInstance runs.
 */
public class WeiboAuthorizeDelegate implements AuthorizeDelegate {
	
	
	private static final String TAG = WeiboAuthorizeDelegate.class.getName();
	/**
	 * Comma-separated permission scope handed to WeiboAuth and requested during SSO authorization.
	 */
	private static final String SCOPE = "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	private WeiboAuth mWeiboAuth;
	/**
	 * Null until the constructor's UI runnable restores a saved token or login parses a new one;
	 * logout sets it back to null.
	 */
	private Oauth2AccessToken mAccessToken;
	/**
	 * Kept after login starts so onActivityResult can pass the SSO result back to the same
	 * handler; null until login has run.
	 */
	private SsoHandler mSsoHandler;
	private static volatile WeiboAuthorizeDelegate instance;

	public WeiboAuthorizeDelegate(){
		// The SDK objects are built on the UI thread, so these fields stay null until this posted
		// runnable runs, even though the constructor has already returned.
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWeiboAuth = new WeiboAuth(MainActivityHolder.ACTIVITY, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", SCOPE);
				mAccessToken = WeiboAccessTokenKeeper.readAccessToken(MainActivityHolder.ACTIVITY);
			}
		});
		instance = this;
	}
	
	public static boolean hasInstance(){
		return (instance!=null);
	}
	
	/**
	 * Double-checked locking on the volatile field. The unsynchronized read skips the lock once an
	 * instance exists, and the second check inside the lock stops two threads from each
	 * constructing one.
	 */
	public static WeiboAuthorizeDelegate getInstance(){
		if (instance==null) {
			synchronized (WeiboAuthorizeDelegate.class) {
				if (instance==null) {
					instance = new WeiboAuthorizeDelegate();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Does nothing before the first login, since no SsoHandler exists yet to take the result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	
	@Override
	public void login(final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no active network, getActiveNetworkInfo returns null. The caller then gets
				// onCancel and a toast, and no SSO attempt is made.
				ConnectivityManager manager = (ConnectivityManager)MainActivityHolder.ACTIVITY.getSystemService(android.content.Context.CONNECTIVITY_SERVICE); 
				// 获取网络状态  
				NetworkInfo info = manager.getActiveNetworkInfo();
				if(info == null)
				{  
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							callback.onCancel();
						}
					});
					Toast.makeText(MainActivityHolder.ACTIVITY, "Network error.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// A fresh handler is created for each login and stored so that the activity result
				// reaches it.
				mSsoHandler = new SsoHandler(MainActivityHolder.ACTIVITY, mWeiboAuth);
				mSsoHandler.authorize(new WeiboAuthListener(){
					public void onComplete(Bundle values) {
						/**
						 * 此处返回的token为 {@link Oauth2AccessToken}.
						 */
						mAccessToken = Oauth2AccessToken.parseAccessToken(values);
						// A parsed token that is not session-valid ends in onCancel, and the
						// returned "code" value is logged.
						if (mAccessToken.isSessionValid()) {
							UsersAPI mUserAPI = new UsersAPI(mAccessToken);
							// The uid string is parsed as a long for UsersAPI.show; a non-numeric
							// uid would throw NumberFormatException.
							long uid = Long.parseLong(mAccessToken.getUid());
							mUserAPI.show(uid, new RequestListener() {
					            @Override
					            public void onComplete(String response) {
					            		// The token is persisted only after the profile request
					            		// succeeds. If that request fails, the stored token stays
					            		// unchanged even though mAccessToken already holds the new
					            		// one.
					            		WeiboAccessTokenKeeper.writeAccessToken(MainActivityHolder.ACTIVITY, mAccessToken);
					            		User user = User.parse(response);
					            		// The result map carries openId (the uid), accessToken and
					            		// nick (screen_name).
					            		final Map<String, String> result = new HashMap<String, String>();
										result.put("openId", mAccessToken.getUid());
										result.put("accessToken", mAccessToken.getToken());
										result.put("nick", user.screen_name);
										MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
											@Override
											public void run() {
												callback.onSuccess(result);
											};
										});
					            }
								@Override
								public void onWeiboException(WeiboException ex) {
									ex.printStackTrace();
									MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											callback.onCancel();
										};
									});
								}
					        });
						} else {
							String code = values.getString("code");
							Log.d(TAG,  "AuthListener err:"+code);
							MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									callback.onCancel();
								}
							});
						}
					}

					@Override
					public void onWeiboException(WeiboException e) {
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								callback.onCancel();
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
		});
	}

	@Override
	public void logout(final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses the in-memory token, or the one saved by WeiboAccessTokenKeeper when the
				// field is null.
				Oauth2AccessToken token = mAccessToken;
				if(token == null) {
					token = WeiboAccessTokenKeeper.readAccessToken(MainActivityHolder.ACTIVITY);
				}
				LogoutAPI api = new LogoutAPI(token);
				api.logout(new RequestListener() {
					@Override
					public void onComplete(String response) {
						WeiboAccessTokenKeeper.clear(MainActivityHolder.ACTIVITY);
						WeiboAuthorizeDelegate.getInstance().mAccessToken = null;
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(null);
							}
						});
					}
					// A failed logout request is handled like success: the stored and in-memory
					// tokens are cleared and the caller gets onSuccess(null).
					@Override
					public void onWeiboException(WeiboException e) {
						WeiboAccessTokenKeeper.clear(MainActivityHolder.ACTIVITY);
						WeiboAuthorizeDelegate.getInstance().mAccessToken = null;
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(null);
							}
						});
					}
				});
			}
		});
	}

	@Override
	public boolean isLogin() {
		// True only with a non-null token whose session is still valid. Before the constructor's
		// runnable has loaded the saved token, this returns false.
		return mAccessToken != null && mAccessToken.isSessionValid();
	}
	
	@Override
	public void getUserProfile(final InvokeCallback callback) {
		// When not logged in, the method returns without invoking the callback.
		if(!isLogin()) {
			return;
		}
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UsersAPI mUserAPI = new UsersAPI(mAccessToken);
				long uid = Long.parseLong(mAccessToken.getUid());
				mUserAPI.show(uid, new RequestListener() {
		            @Override
		            public void onComplete(String response) {
		    			User user = User.parse(response);
		    			// Unlike login, this map carries headUrl (profile_image_url) and no
		    			// accessToken.
		    			final Map<String, String> result = new HashMap<String, String>();
						result.put("openId", mAccessToken.getUid());
						result.put("nick", user.screen_name);
						result.put("headUrl", user.profile_image_url);
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(result);
							};
						});
		            }
					@Override
					public void onWeiboException(WeiboException ex) {
						MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								callback.onCancel();
							};
						});
					}
		        });
			}
		});
	}

	@Override
	public Map<String, String> getAccountInfo() {
		// Always returns null.
		return null;
	}

	@Override
	public void inviteFriends(InvokeCallback callback) {
		// Reports onCancel at once on the calling thread, not through runOnGLThread.
		callback.onCancel();
	}

	/**
	 * Returns without touching the callback, so no result is delivered.
	 */
	@Override
	public void getFriends(long start, long end, InvokeCallback callback) {
	}

	/**
	 * Empty; the callback is not invoked.
	 */
	@Override
	public void submitUserScore(long leaderBoardId, double score, InvokeCallback callback) {
	}

	@Override
	public void showLeaderBoard() {
	}
}
