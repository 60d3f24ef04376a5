// Stand-in for the China Mobile SMS billing SDK's OnSMSPurchaseListener: init and order outcomes;
// not the real SDK.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap result);
}
