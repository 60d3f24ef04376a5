/*
 * Carries out an in-app purchase through the EgamePay SDK. The public buy wraps the trade id and
 * params in an AnimalOrder whose pay-code key depends on the current platform. The private buy
 * then checks the pay code and moves to the UI thread to check device state and start the SDK
 * payment. Every outcome (success, failure, cancel or a failed precondition) reaches the
 * InvokeCallback through runOnGLThread, so callers get their results on the GL thread.
 */
package com.misarel.android.operatorpayment.telecom;

import android.content.Context;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.platform.AnimalOrder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.DeviceStateChecker;
import com.misarel.android.utils.LogUtils;
import com.misarel.android.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class TelecomPayment implements OPPayment {
    private static final String TAG = TelecomPayment.class.getSimpleName();
    /**
     * Context passed to the SDK for both init and pay; the no-arg constructor uses the main
     * activity.
     */
    private Context mContext;

    public TelecomPayment() {
        this(MainActivityHolder.ACTIVITY);
    }

    public TelecomPayment(Context context) {
        mContext = context;
        // Initializes the SDK on the constructing thread, so it is set up before this instance can
        // issue any pay call.
        EgamePay.init(mContext);
    }

    @Override
    public String getConsumerName() {
        // Also written into each success result as the consumer name.
        return "chinatelecom";
    }

    /**
     * The pay-code check runs on the calling thread, while the device checks and the SDK call run
     * on the UI thread.
     */
    private void buy(final AnimalOrder order, final InvokeCallback callback) {
        GoodsMeta gm = order.getGoodsMeta();
        final String paycode = gm.getPayCode();
        // A null, empty or blank pay code stops here with error code 0 and no SDK call.
        if (StringUtil.isBlank(paycode)) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "paycode cannot be null");
                }
            });
        } else {
            MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean validOK = true;
                    // Airplane mode or a missing telecom SIM is reported as a cancel, not an
                    // error. The SIM check is skipped once airplane mode has already failed.
                    if (DeviceStateChecker.getInstance().isAirPlaneModeOn()) {
                        validOK = false;
                    }

                    if (validOK && !DeviceStateChecker.getInstance().isSimCardAlready(MetaInfo.NetOperatorType.CHINA_TELCOM)) {
                        validOK = false;
                    }

                    if (!validOK) {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    } else {
                        EgamePayListener mPayListener = new EgamePayListener() {
                            @Override
                            public void paySuccess(Map<String, String> payResult) {
                                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The trade id fills both id slots of the result, and no
                                        // detail is attached.
                                        PaymentResult pr = PaymentResult.createResult(order.getTradeId(),
                                                order.getTradeId(), getConsumerName(), null);
                                        callback.onSuccess(pr.asMap());
                                    }
                                });
                            }

                            @Override
                            public void payFailed(Map<String, String> payResult, final int errorCode) {
                                LogUtils.i(TAG, "errorCode=" + errorCode);
                                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The SDK error code is forwarded as it is, with an empty
                                        // message.
                                        callback.onError(errorCode, "");
                                    }
                                });
                            }

                            @Override
                            public void payCancel(Map<String, String> payResult) {
                                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onCancel();
                                    }
                                });
                            }
                        };

                        Map<String, String> payMap = new HashMap<String, String>();
                        // The SDK gets only the pay code, under the toolsAlias key, with no price
                        // or trade id.
                        payMap.put("toolsAlias", paycode);
                        EgamePay.pay(mContext, payMap, mPayListener);
                    }
                }
            });
        }
    }

    @Override
    public String generateOrderId() {
        return OrderIdGenerator.genOrderId();
    }

    @Override
    public void buy(String tradeId, Map<String, Object> params, final InvokeCallback callback) {
        // getKeyOfPayCode runs inside the AnimalOrder constructor, so the key is chosen from
        // PLATFORM when the order is built: CT_189STORE reads meta.ctPayCode, and every other
        // platform reads meta.ctCustomPayCode.
        final AnimalOrder order = new AnimalOrder(tradeId, params) {
            @Override
            protected String getKeyOfPayCode() {
                if (MainActivityHolder.PLATFORM == PlatformType.CT_189STORE) {
                    return "ctPayCode";
                } else {
                    return "ctCustomPayCode";
                }
            }
        };
        buy(order, callback);
    }

}
