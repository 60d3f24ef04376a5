// Stand-in for the China Unicom billing SDK's Utils: there is no billing service, so pay always
// answers PayResult with code -1 (not paid) on the calling thread; not the real SDK.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
    private static final int RESULT_NOT_PAID = -1;

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int resultCode, String resultInfo);
    }

    private static final Utils INSTANCE = new Utils();

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void initSDK(Context context, int mode) {
    }

    public void pay(Context context, String code, UnipayPayResultListener listener) {
        listener.PayResult(code, RESULT_NOT_PAID, "not paid: no billing service for " + code);
    }
}
