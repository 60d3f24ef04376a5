// Stand-in for the China Mobile SMS billing SDK's SMSPurchase: init reports done (1000) and buys
// nothing; every order answers not paid (1099) on the calling thread; not the real SDK.
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {
    private static final SMSPurchase INSTANCE = new SMSPurchase();

    public static SMSPurchase getInstance() {
        return INSTANCE;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void smsInit(Context context, OnSMSPurchaseListener listener) {
        listener.onInitFinish(PurchaseCode.INIT_OK);
    }

    public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener, String ext) {
        listener.onBillingFinish(PurchaseCode.ORDER_NOT_PAID, new HashMap<String, String>());
    }
}
