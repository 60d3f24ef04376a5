// Stand-in for the China Telecom billing SDK's EgamePayListener: the outcome of a payment; not the
// real SDK.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
    void paySuccess(Map<String, String> payResult);

    void payFailed(Map<String, String> payResult, int errorCode);

    void payCancel(Map<String, String> payResult);
}
