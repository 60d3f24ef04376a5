/*
 * Builds and sends WeChat share requests for images, links and text, to either a chat session or
 * the timeline. The singleton is built lazily around the main activity, and its IWXAPI is created
 * and registered later on the UI thread. Each public share first runs checkWXVersion, which shows
 * a toast and makes the share report an error on the GL thread when WeChat is missing or the
 * timeline is unsupported. Pictures come from decodePicture, which reads an http(s) URL, an
 * absolute file path or an asset path. Every request carries a transaction tagged with the content
 * type and the current time.
 */
package com.misarel.android.platform.tencent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.R;
import com.misarel.hellolua.share.WeChatUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Singleton around the WeChat IWXAPI. Each share that sends a request keeps its callback in
 * mShareCallback and in WeChatUtil.mShareCallback, which WXEntryActivity hands WeChat's reply to.
 */
public class WeChatAgent {

    /**
     * Overwritten by each share right before it sends, so only the most recent pending callback is
     * held.
     */
    public static InvokeCallback mShareCallback;
    /**
     * 微信分享调用单例
     */
    private static WeChatAgent instance;
    /**
     * 微信官方IWXAPI调用对象
     */
    private IWXAPI mWXApi;
    /**
     * 上下文，用于Toast和读取资源
     */
    private Context mContext;

    private final static String TAG = WeChatAgent.class.getSimpleName();

    /**
     * Stripped from asset references before opening. For example, "apk:/img/a.png" becomes the
     * asset path "img/a.png".
     */
    private static final String FULL_PATH_PREFIX = "apk:/";
    /**
     * Thumbnails are scaled to exactly 140 by 140, so a non-square source picture is stretched
     * rather than cropped.
     */
    private static final int THUMB_WIDTH = 140;
    private static final int THUMB_HEIGHT = 140;

    /**
     * 时间线支持的开放SDK版本
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * The first call binds the agent to whatever MainActivityHolder.ACTIVITY holds at that moment.
     * Every later call returns that same instance.
     */
    public static WeChatAgent getInstance() {
        if (instance == null) {
            instance = new WeChatAgent(MainActivityHolder.ACTIVITY);
        }
        return instance;
    }

    /**
     * @param context：
     * @description: 构造方法
     */
    private WeChatAgent(final Context context) {
        mContext = context;

        // mWXApi is set only when this task runs on the UI thread. Every method that dereferences
        // it relies on that having happened.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mWXApi = createWXApi(context);
            }
        });
    }

    public static IWXAPI createWXApi(Context context) {
        // The same platform app id is used to create the API object and to register it, so both
        // calls must agree.
        IWXAPI api = WXAPIFactory.createWXAPI(context, MainActivityHolder.PLATFORM.getWXappId(), false);
        api.registerApp(MainActivityHolder.PLATFORM.getWXappId());
        return api;
    }

    /**
     * @param: intent:  微信请求发送intent
     * @param:handler：回调
     * @description: 调用微信handleIntent, 微信请求回调时调用
     */
    public void onNewIntent(Intent intent, IWXAPIEventHandler handler) {
        mWXApi.handleIntent(intent, handler);
    }

    /**
     * @description: 判断是否支持时间线分享
     */
    public boolean isSupportTimeline() {
        // Compares the API level reported by the installed WeChat against the constant above.
        // Levels equal to the constant count as supported.
        return mWXApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * The check runs on the caller's thread. Decoding and sending are posted to the GL thread, so
     * a remote picture download blocks that thread instead of the caller.
     */
    public void shareImage(final String title, final String description, final String picUrl, final String thumbUrl, final boolean isTimeline, final InvokeCallback callback) {
        if (!checkWXVersion(isTimeline)) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "failed");
                }
            });
            return;
        }

        // The callback is stored in both places before the send is queued, so a reply can find it
        // even if it arrives quickly.
        mShareCallback = WeChatUtil.mShareCallback = callback;
        //Runable执行share
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (isTimeline) {
                    shareImageToTimeLine(title, description, picUrl, thumbUrl, callback);
                } else {
                    shareImageToSession(title, description, picUrl, thumbUrl, callback);
                }
            }
        });
    }

    /**
     * @param: timeline：是否分享到朋友圈
     * @description: 检测分享条件：1.检测微信是否安装；2.检测是否支持朋友圈分享
     */
    private boolean checkWXVersion(boolean timeline) {
        // Returns true only when WeChat is installed and, for a timeline share, also supports the
        // timeline. Toasts are posted to the UI thread because this may be called from the GL
        // thread.
        boolean checked = false;
        if (!mWXApi.isWXAppInstalled()) {
            MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mContext, R.string.animal_tip_weixin_not_install, Toast.LENGTH_LONG).show();
                }
            });
        } else if (timeline && !isSupportTimeline()) {
            MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mContext, R.string.animal_tip_timeline_not_support, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            checked = true;
        }
        return checked;
    }

    /**
     * @param: title ：分享标题 description ：分享描述 picUrl ：图片地址 thumbUrl ：缩略图地址 callback ：分享回调
     * @description 分享图片到好友聊天窗口
     */
    private void shareImageToSession(String title, String description, String picUrl, String thumbUrl, InvokeCallback callback) {
        Log.d(TAG, "shareToSession:" + picUrl);
        Bitmap pic;
        // The thumbnail URL is preferred because only a thumbnail is sent. The full picture is
        // used as the source only when thumbUrl is null.
        if (thumbUrl != null) {
            pic = decodePicture(thumbUrl);
        } else {
            pic = decodePicture(picUrl);
        }
        if (pic == null) {
            // The error names both URLs and is delivered on the current thread, which is the GL
            // thread when reached through shareImage.
            callback.onError(0, "picture decode failed:" + "picUrl=" + picUrl + ",thumbUrl=" + thumbUrl);
        } else {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(pic, THUMB_WIDTH, THUMB_HEIGHT, true);
            // createScaledBitmap may return the source itself when no scaling is needed
            if (thumbBmp != pic) {
                pic.recycle();
            }


            // A session share sends an app-extend object whose extInfo is the app name, plus the
            // thumbnail. The full picture's data is not attached.
            WXAppExtendObject appExtendObject = new WXAppExtendObject();
            appExtendObject.extInfo = mContext.getResources().getString(R.string.animal_app_name);

            WXMediaMessage msg = new WXMediaMessage();
            msg.title = title;
            msg.description = description;
            msg.setThumbImage(thumbBmp);
            msg.mediaObject = appExtendObject;


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // Yields a value such as "image_12345", where 12345 stands for the current millisecond
            // count.
            req.transaction = createTransaction("image");
            req.message = msg;
            mWXApi.sendReq(req);
        }
    }

    private boolean isRemoteResource(String path) {
        return path.matches("^http(s|)://.*$");
    }

    private Bitmap decodePicture(String pic) {
        // A null or blank reference yields null, which every caller treats as a failed decode.
        if (pic == null || pic.trim().length() == 0) return null;

        Bitmap result = null;

        // Try-with-resources closes the network stream. BitmapFactory.decodeStream returns null
        // for undecodable data, and that null also reaches the caller.
        if (isRemoteResource(pic)) try (InputStream remote = new URL(pic).openStream()) {
            result = BitmapFactory.decodeStream(remote);
        } catch (IOException e) {
            Log.e(TAG, "get remote picture failed:" + pic);
        }
        else {
            InputStream is = null;
            try {
                // A leading slash means an absolute file path such as "/sdcard/a.png". Anything
                // else is opened from the APK assets after the optional prefix is removed.
                if (pic.startsWith("/")) {
                    is = new FileInputStream(pic);
                } else {
                    String assetRefPath = pic;
                    if (assetRefPath.startsWith(FULL_PATH_PREFIX)) {
                        assetRefPath = assetRefPath.substring(FULL_PATH_PREFIX.length(), assetRefPath.length());
                    }

                    is = MainActivityHolder.ACTIVITY.getAssets().open(assetRefPath);
                }
                result = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                Log.e("WeChat", "readImageFromFile error:" + "filePath=" + pic, e);
            }
        }

        return result;
    }

    /**
     * @param: title
     * 分享标题 description
     * 分享描述 picUrl
     * 图片地址 thumbUrl
     * 缩略图地址 callback
     * 分享回调
     * @description 分享图片到朋友圈
     */
    private void shareImageToTimeLine(String title, String description, String picUrl, String thumbUrl, InvokeCallback callback) {
        Log.d(TAG, "shareToTimeLine:" + "picUrl=" + picUrl + ",thumbUrl=" + thumbUrl);
        Bitmap pic = null;
        WXMediaMessage msg = new WXMediaMessage();
        WXImageObject imgobj = new WXImageObject();
        // A remote picture is sent by URL with a scaled thumbnail. A local picture is embedded as
        // PNG bytes in imageData, and no thumbnail is set.
        if (isRemoteResource(picUrl)) {
            if (thumbUrl != null) {
                pic = decodePicture(thumbUrl);
            } else {
                pic = decodePicture(picUrl);
            }
            if (pic == null) {
                callback.onError(0, "picture decode failed:" + picUrl);
                return;
            } else {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(pic, THUMB_WIDTH, THUMB_HEIGHT, true);
                msg.setThumbImage(thumbBmp);
                imgobj.imageUrl = picUrl;
            }
        } else {
            pic = decodePicture(picUrl);
            if (pic == null) {
                callback.onError(0, "picture decode failed:" + picUrl);
                return;
            } else {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output
                // bytes.
                pic.compress(Bitmap.CompressFormat.PNG, 100, stream);
                imgobj.imageData = stream.toByteArray();
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        // The source bitmap is recycled here because its pixels have already been copied, either
        // into imageData or into the scaled thumbnail.
        pic.recycle();

        msg.title = title;
        msg.description = description;
        msg.mediaObject = imgobj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("image");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        mWXApi.sendReq(req);
    }

    /**
     * @param: title: 标题 description: 描述 webUrl: 地址 thumbUrl: 缩略图 isTimeline: 分享标签，为true分享到朋友圈，为false分享到朋友列表 callback: 分享回调
     * @description: 分享Link到微信好友列表或朋友
     */
    public void shareLinkMessage(final String title, final String description, final String webUrl, final String thumbUrl, final boolean isTimeline, final InvokeCallback callback) {
        if (!checkWXVersion(isTimeline)) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "failed");
                }
            });
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = description;
        msg.mediaObject = webpage;
        Bitmap thumbData = decodePicture(thumbUrl);
        if (thumbData != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(thumbData, THUMB_WIDTH, THUMB_HEIGHT, true));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        // checkWXVersion has already rejected timeline shares without support, so in practice this
        // branch follows isTimeline alone.
        if (isTimeline && isSupportTimeline()) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // The callback is stored only after the message is fully built, immediately before the
        // request is sent.
        mShareCallback = WeChatUtil.mShareCallback = callback;
        mWXApi.sendReq(req);
    }

    /**
     * @param: title：标题 textMsg：文字内容 isTimeline：分享到朋友圈判断符 callback：回调
     * @description: 文字分享
     */
    public void shareTextMessage(String title, String textMsg, boolean isTimeline, InvokeCallback callback) {
        // Text shares set no description and no thumbnail. Only the title and the text object are
        // sent.
        if (!checkWXVersion(isTimeline)) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "failed");
                }
            });
            return;
        }

        WXTextObject textObj = new WXTextObject();
        textObj.text = textMsg;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.mediaObject = textObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("text");
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mShareCallback = WeChatUtil.mShareCallback = callback;
        mWXApi.sendReq(req);
    }

    /**
     * @param: type:分享内容类型 webpage：网页分享 text:文本分享 image:图片分享
     * @description: 创建分享transaction
     */
    private String createTransaction(String type) {
        // A null type gives the bare millisecond count. For example, type "text" at 12345 ms gives
        // "text_12345", and null at the same moment gives "12345".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + "_" + System.currentTimeMillis();
    }

}
