/*
 * Receives WeChat payment results and reports them to WechatPaymentDelegate.mPayCallback. The
 * intent from onCreate or onNewIntent goes to the IWXAPI, which calls back here. Requests are
 * ignored, and every response finishes the activity, whatever its type.
 */
package com.misarel.AndroidAnimal.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.wechat.WechatPaymentDelegate;
import com.misarel.hellolua.share.WeChatUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private static final String TAG = "AndroidAnimal.wxapi.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WeChatUtil.createWXApi(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent match the intent that is about to be handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(final BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5: 支付结果
        if (resp.getType() == 5) {
            if (WechatPaymentDelegate.mPayCallback != null) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                            PaymentResult result = PaymentResult.createResult(WechatPaymentDelegate.wxOrderId, WechatPaymentDelegate.wxTradeId, WechatPaymentDelegate.wxConsumerName, null);
                            WechatPaymentDelegate.mPayCallback.onSuccess(result.asMap());
                        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                            WechatPaymentDelegate.mPayCallback.onCancel();
                        } else {
                            WechatPaymentDelegate.mPayCallback.onError(resp.errCode, resp.errStr);
                        }
                    }
                });
            }
        }

        finish();
    }

}
