/*
 * Wraps the WeChat SDK as a singleton that opens the app and shares text, images and web links.
 * onCreate must run first: it stores the activity used for asset reads and builds the api handle
 * that onNewIntent and the send methods use. Each send checks that the api exists and WeChat is
 * installed, builds a message with a thumbnail where needed, stores the caller's callback in
 * mShareCallback and sends the request. When the check fails, the callback gets onError(0, ...) on
 * the GL thread instead.
 */
package com.misarel.hellolua.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxSnapCallback;

public enum WeChatUtil implements ShareUtil {
	
	INSTANCE;
	
	private Cocos2dxActivity context = null;
	private IWXAPI api;
	/**
	 * Static and shared by all sends: each request overwrites it just before sendReq, so only the
	 * latest request's callback is kept.
	 */
	public static InvokeCallback mShareCallback = null;
	
    private static final String FULL_PATH_PREFIX = "apk:/";
    public static final int WE_CHAT_TIMELINE_SUPPORTED_VERSION = 0x21020001;

	public void onCreate(Cocos2dxActivity act, Bundle savedInstanceState) {
		this.context = act;
		api = createWXApi(context);
	}

	public void onNewIntent(Intent intent, IWXAPIEventHandler handler) {
		api.handleIntent(intent, handler);
	}
	
	/**
	 * Creates the handle with the platform's app id and registers that same id; being static, it
	 * uses none of the singleton's state.
	 */
	public static IWXAPI createWXApi(Context context){
		IWXAPI api = WXAPIFactory.createWXAPI(context, MainActivityHolder.PLATFORM.getWXappId(), false);
		api.registerApp(MainActivityHolder.PLATFORM.getWXappId());
		return api;
	}

	public boolean openWechat() {
		return this.api.openWXApp();
	}
	
	@Override
	public boolean sendAnimalTextMessage(String text, final InvokeCallback callback) {
		boolean result = false;
		// Null or empty text takes the error branch, so the callback is told instead of a blank
		// message being sent.
		if (api != null && api.isWXAppInstalled() && text != null && text.length() != 0) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = text;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;
			// Timeline when the installed WeChat reports an API level at or above
			// WE_CHAT_TIMELINE_SUPPORTED_VERSION; otherwise a one-to-one session.
			req.scene = isSupportTimeline() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			mShareCallback = callback;

			result = api.sendReq(req);
		}else{
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					if(callback!=null){
						callback.onError(0, "");
					}
				}
			});			
		}
		Log.v("WeChat", "sendAnimalTextMessage result:"+result);
		return result;
	}

	
	/**
	 * Paths starting with "/" are read from the file system; others come from the APK assets with
	 * any "apk:/" prefix removed, so "apk:/img/a.png" and "img/a.png" both open the asset
	 * img/a.png. Returns null if the read fails or the data does not decode as an image.
	 */
	private Bitmap readImageFromFile(String filePath){
		Bitmap bitmap = null;
		InputStream is;
		try {
			if(filePath.startsWith("/")){
				is = new FileInputStream(filePath);
			} else {
				String pathInAssets = filePath;
				if(filePath.startsWith(FULL_PATH_PREFIX)){
					pathInAssets = filePath.substring(FULL_PATH_PREFIX.length(), filePath.length());
				}
				is = context.getAssets().open(pathInAssets);
			}
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			 Log.e("WeChat", "readImageFromFile error:filePath="+filePath, e);
		}
		return bitmap;
	}
	
	@Override
	public boolean sendImageMessage(String text, String thumbPath, final String imagePath, final InvokeCallback callback) {
		boolean result = false;
		if (api != null && api.isWXAppInstalled()) {
			Bitmap imageBitMap = readImageFromFile(imagePath);
			// A missing main image returns false without calling the callback, unlike the
			// not-installed path.
			if(imageBitMap==null){
				return result;
			}
			
	        WXImageObject imgObj = new WXImageObject(imageBitMap);
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.description = text;
			
			Bitmap bmp = readImageFromFile(thumbPath);
			// Without a thumbnail file, the full image is shrunk to 100x100 for thumbData.
			if (bmp == null) {
				bmp = Bitmap.createScaledBitmap(imageBitMap, 100, 100, false);
			}
			Log.v("WeChat", "sendImageMessage result:"+thumbPath);
			msg.thumbData = Util.bmpToByteArray(bmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = isSupportTimeline() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			mShareCallback = callback;
			result = api.sendReq(req);
		} else {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(0, "");
					}
				}
			});
		}
		Log.v("WeChat", "sendImageMessage result:"+result);
		return result;
	}
	
	public boolean sendImageLinkMessage(String message, String thumb, final String imageURL, final InvokeCallback callback) {
		boolean result = false;
		if (api != null && api.isWXAppInstalled()) {
			Bitmap bmp = readImageFromFile(thumb);
			// The thumbnail comes from the local thumb path first, then from the image downloaded
			// from imageURL; only the URL is sent as the image itself.
			if (bmp == null) {
				InputStream is;
				try {
					is = new URL(imageURL).openStream();
					bmp = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					Log.e("WeChat","create thumb from imageUrl failed.", e);
				}
			}
			if (bmp == null) {
				return result;
			}

	        WXImageObject imgObj = new WXImageObject();
			imgObj.imageUrl = imageURL;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// The chosen bitmap is scaled to 100x100 whatever its source.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, false);
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = isSupportTimeline() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			mShareCallback = callback;
			result = api.sendReq(req);
		} else {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					if(callback!=null){
						callback.onError(0, "");
					}
				}
			});
		}
		Log.v("WeChat", "sendImageLinkMessage result:"+result);
		return result;
	}

	public boolean sendLinkMessage(String message, String title, int scene, String thumb, String webURL,
			final InvokeCallback callback) {
		boolean result = false;
		if (api != null && api.isWXAppInstalled()) {
			Bitmap bmp = readImageFromFile(thumb);

			// A web link needs a local thumbnail; without one this returns false and the callback
			// is not called.
			if (bmp == null) {
				Log.e("WeChat", "file not exists:" + thumb);
				return result;
			}

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webURL;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = message;
			msg.thumbData = Util.bmpToByteArray(bmp, true);
	
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// Any scene value other than WXSceneSession, including an unknown number, goes to the
			// timeline.
			req.scene = (scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline) ;
			mShareCallback = callback;
			result = api.sendReq(req);
		} else {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					if(callback!=null){
						callback.onError(0, "");
					}
				}
			});
		}
		Log.v("WeChat", "sendLinkMessage result:"+result);
		return result;
	}

	public void screenShots(String saveFile, String thumbFile, Cocos2dxSnapCallback callback) {
		// Does nothing before onCreate has set the activity; the snapshot result goes to the given
		// callback.
		if(context!=null) {
			context.snapshot(saveFile, thumbFile, callback);
		}
	}

    /**
     * Builds a per-request id from the type and the current time in milliseconds, e.g. "img" at
     * 1234 ms gives "img1234"; a null type gives just "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    
    private boolean isSupportTimeline(){
    	return (api.getWXAppSupportAPI() >= WE_CHAT_TIMELINE_SUPPORTED_VERSION);
    }
}
