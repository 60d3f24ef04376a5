// Stand-in for the QQ billing SDK's UnipayPlugAPI: there is no billing service, so SaveGoods always
// answers unpaid (resultCode -1) through the callback, on the calling thread; not the real SDK.
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;

public class UnipayPlugAPI {
    private static final int RESULT_NOT_PAID = -1;

    private IUnipayServiceCallBack callBack;

    public UnipayPlugAPI(Context context) {
    }

    public void setCallBack(IUnipayServiceCallBack callBack) {
        this.callBack = callBack;
    }

    public void bindUnipayService() {
    }

    public void unbindUnipayService() {
    }

    public void setEnv(String env) {
    }

    public void setOfferId(String offerId) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void SaveGoods(String openId, String openKey, String sessionId, String sessionType, String zoneId,
            String pf, String pfKey, String tokenUrl, byte[] appResData, String remark) throws RemoteException {
        callBack.UnipayCallBack(RESULT_NOT_PAID, 0, RESULT_NOT_PAID, 0, 0, "not paid: no billing service", remark);
    }
}
