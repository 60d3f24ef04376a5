// Stand-in for the China Telecom billing SDK's EgamePay: there is no billing service, so pay always
// answers payFailed (code -1) on the calling thread; not the real SDK.
package cn.egame.terminal.paysdk;

import android.content.Context;

import java.util.Map;

public class EgamePay {
    private static final int ERROR_NOT_PAID = -1;

    public static void init(Context context) {
    }

    public static void pay(Context context, Map<String, String> payParams, EgamePayListener listener) {
        listener.payFailed(payParams, ERROR_NOT_PAID);
    }
}
