// Stand-in for the WeChat SDK's WXAPIFactory: makes an IWXAPI that talks to the installed WeChat app
// (package com.tencent.mm) by plain intents with this stand-in's own extra keys; not the real SDK.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Builds an Api that keeps the context and app id, checks through the package manager that the
 * WeChat package is installed before opening or sending, and packs each request's fields into one
 * launch intent; handleIntent reads a request or reply back from those same extras. The
 * checkSignature argument is ignored in this stub, whereas the WeChat SDK uses it to decide
 * whether to check the installed WeChat app's signature.
 */
public class WXAPIFactory {
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String ACTION_SEND_REQ = "wxstub.action.SEND_REQ";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public void registerApp(String appId) {
            this.appId = appId;
        }

        private PackageInfo wxPackage() {
            try {
                return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        public boolean isWXAppInstalled() {
            return wxPackage() != null;
        }

        /** The installed app's versionCode stands for its API level. */
        @Override
        public int getWXAppSupportAPI() {
            PackageInfo info = wxPackage();
            return info == null ? 0 : info.versionCode;
        }

        @Override
        public boolean openWXApp() {
            if (!isWXAppInstalled()) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(WX_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Intent intent = new Intent(ACTION_SEND_REQ);
            intent.setPackage(WX_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("wx_app_id", appId);
            intent.putExtra("wx_req_type", req.getType());
            intent.putExtra("wx_transaction", req.transaction);
            if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                intent.putExtra("wx_scene", send.scene);
                putMessage(intent, send.message);
            } else if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                intent.putExtra("wx_pay_app_id", pay.appId);
                intent.putExtra("wx_partner_id", pay.partnerId);
                intent.putExtra("wx_prepay_id", pay.prepayId);
                intent.putExtra("wx_nonce_str", pay.nonceStr);
                intent.putExtra("wx_time_stamp", pay.timeStamp);
                intent.putExtra("wx_package_value", pay.packageValue);
                intent.putExtra("wx_sign", pay.sign);
            }
            context.startActivity(intent);
            return true;
        }

        private void putMessage(Intent intent, WXMediaMessage msg) {
            intent.putExtra("wx_title", msg.title);
            intent.putExtra("wx_description", msg.description);
            intent.putExtra("wx_thumb_data", msg.thumbData);
            WXMediaMessage.MediaObject media = msg.mediaObject;
            if (media instanceof WXTextObject) {
                intent.putExtra("wx_text", ((WXTextObject) media).text);
            } else if (media instanceof WXImageObject) {
                intent.putExtra("wx_image_data", ((WXImageObject) media).imageData);
                intent.putExtra("wx_image_url", ((WXImageObject) media).imageUrl);
            } else if (media instanceof WXWebpageObject) {
                intent.putExtra("wx_webpage_url", ((WXWebpageObject) media).webpageUrl);
            } else if (media instanceof WXAppExtendObject) {
                intent.putExtra("wx_ext_info", ((WXAppExtendObject) media).extInfo);
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent.hasExtra("wx_req_type")) {
                BaseReq req = new BaseReq(intent.getIntExtra("wx_req_type", 0));
                req.transaction = intent.getStringExtra("wx_transaction");
                handler.onReq(req);
                return true;
            }
            if (intent.hasExtra("wx_resp_type")) {
                BaseResp resp = new BaseResp(intent.getIntExtra("wx_resp_type", 0));
                resp.errCode = intent.getIntExtra("wx_err_code", 0);
                resp.errStr = intent.getStringExtra("wx_err_str");
                resp.transaction = intent.getStringExtra("wx_transaction");
                handler.onResp(resp);
                return true;
            }
            return false;
        }
    }
}
