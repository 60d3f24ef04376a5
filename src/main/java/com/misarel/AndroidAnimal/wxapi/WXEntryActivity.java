/*
 * Receives WeChat SDK callbacks for shares and incoming requests; on Qihoo 360 builds whose share
 * type is Qihoo, it passes the intent to the Qihoo SDK instead. In the usual path, onCreate and
 * onNewIntent hand the intent to the IWXAPI, which calls back onReq or onResp, and both of those
 * finish the activity. Share results go to WeChatUtil.mShareCallback on the GL thread of the main
 * activity held in MainActivityHolder.
 */
package com.misarel.AndroidAnimal.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.PlatformType;
import com.misarel.hellolua.MainActivity;
import com.misarel.hellolua.aps.ShareType;
import com.misarel.hellolua.aps.proxy.APSShareProxy;
import com.misarel.hellolua.share.WeChatUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.lang.reflect.Method;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    private IWXAPI mWXApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Qihoo classes are looked up and called through reflection, so this class needs no
        // compile-time reference to that SDK; if any step throws, the error is logged and the
        // activity is left open.
        if (MainActivityHolder.PLATFORM == PlatformType.QIHOO360 && APSShareProxy.getInstance().getShareType() == ShareType.QIHOO.getType()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            requestWindowFeature(Window.FEATURE_PROGRESS);
            Intent intent = getIntent();
            intent.putExtra("function_code", 533); // code by Qihoo 360
            try {
                Class<?> c = Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix");
                Class<?> c1 = Class.forName("com.qihoo.gamecenter.sdk.common.IDispatcherCallback");
                Method execute = c.getMethod("execute", Context.class, Intent.class, c1);
                execute.invoke(c, this, intent, null);
                // Reached only if invoke returns without throwing.
                finish();
            } catch (Exception ex) {
                Log.e("WXEntryActivity for 360", "invoke failed", ex);
            }
        } else {
            mWXApi = WeChatUtil.createWXApi(this);
            mWXApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent before it is handled.
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }

    @Override public void onReq(BaseReq baseReq) {
        Log.d(TAG, "------onReq."+baseReq.transaction);
        // Only type 4 requests open MainActivity. If MainActivityHolder.ACTIVITY is set,
        // MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above
        // an existing instance; otherwise it is started plainly. Every request of any type
        // finishes this activity.
        if (baseReq.getType() == 4) {
            if (MainActivityHolder.ACTIVITY != null) {
                Log.d(TAG, "AndroidBubbleActivity BROUGHT_TO_FRONT");
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Log.d(TAG, "SplashActivity start");
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override public void onResp(final BaseResp baseResp) {
        Log.d(TAG, "------onResp."+baseResp.transaction + ":" + baseResp.errCode + ":" + baseResp.errStr);
        if (WeChatUtil.mShareCallback != null) {
            // The callback runs on the game's GL thread. ERR_OK reports success with the
            // transaction id, ERR_USER_CANCEL reports a cancel, and any other code reports an
            // error with its code and message.
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                        WeChatUtil.mShareCallback.onSuccess(baseResp.transaction);
                    } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        WeChatUtil.mShareCallback.onCancel();
                    } else {
                        WeChatUtil.mShareCallback.onError(baseResp.errCode, baseResp.errStr);
                    }
                }
            });
        }
        finish();
    }
}
