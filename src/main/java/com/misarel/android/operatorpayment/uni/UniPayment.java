/*
 * Carries out an in-app purchase through the com.unicom.dcLoader carrier SDK. Construction posts
 * SDK setup to the UI thread and reads a channel id from an asset file. buy builds an AnimalOrder
 * keyed on uniPayCode2 and runs doPayment on the UI thread. doPayment checks airplane mode and the
 * SIM, then the pay code, and passes the last three characters of the code to the SDK, whose
 * result code is mapped to success, cancel or error.
 */
package com.misarel.android.operatorpayment.uni;

import android.content.Context;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.platform.AnimalOrder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.DeviceStateChecker;
import com.misarel.android.utils.StringUtil;
import com.unicom.dcLoader.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class UniPayment implements OPPayment {
    private final static String TAG = "UniPayment";
    /**
     * Set only inside the constructor's UI-thread runnable, so it stays null until that runnable
     * has run.
     */
    private Utils mPayUtils;
    private Context mContext;
    private final Map<String, String> extraInfo;
    /**
     * First line of the channel asset, or null when the file cannot be read.
     */
    private String channelId;
    private final static String CHANNEL_FILE = "premessable.txt";

    public UniPayment() {
        this(MainActivityHolder.ACTIVITY);
    }

    public UniPayment(final Context context) {
        mContext = context;
        // Posted to the UI thread; buy also posts doPayment there, so a buy issued after
        // construction runs after initSDK.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPayUtils = Utils.getInstances();
                mPayUtils.initSDK(context, 1);
            }
        });
        extraInfo = new HashMap<String, String>();
        extraInfo.put("consumer", "unicom");
        extraInfo.put("consumer_currency", "CNY");

        channelId = loadChannelId(context);
        Log.d(TAG, "init UniPayment:channelId=" + channelId);
    }

    /**
     * Reads only the first line of CHANNEL_FILE from the app assets. Any read exception is logged
     * and yields null. The result is stored in the field and also returned.
     */
    private String loadChannelId(Context context) {
        try {
            InputStream inputStream = context.getAssets().open(CHANNEL_FILE);
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                channelId = bufferedReader.readLine();
                bufferedReader.close();
            } else {
                channelId = null;
            }
            inputStream.close();
        } catch (Exception e) {
            Log.e(TAG, "loadChannelId exception:", e);
            channelId = null;
        }
        return channelId;
    }

    private void doPayment(final AnimalOrder order, final InvokeCallback callback) {
        boolean validOK = true;

        // Failed device checks report a cancel, not an error, on the GL thread; the SIM check runs
        // only when airplane mode is off.
        if(DeviceStateChecker.getInstance().isAirPlaneModeOn()) {
            validOK = false;
        }

        if(validOK && !DeviceStateChecker.getInstance().isSimCardAlready(MetaInfo.NetOperatorType.CHINA_UNICOM)) {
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
            GoodsMeta gm = order.getGoodsMeta();
            String payCode = gm.getPayCode();
            validOK = true;

            // A null or blank pay code is reported as error 0 with the message param invalid.
            if (StringUtil.isBlank(payCode)) {
                validOK = false;
            }

            if (!validOK) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(0, "param invalid");
                    }
                });
            } else {
                Utils.UnipayPayResultListener payResultListener = new Utils.UnipayPayResultListener() {
                    @Override
                    public void PayResult(String paycode, int resultCode, String resultInfo) {
                        // 9 and 15 report a completed payment, 3 a user cancel
                        if (resultCode == 15
                                || resultCode == 9) {
                            PaymentResult pr = PaymentResult.createResult(order.getTradeId(), order.getTradeId(),
                                    getConsumerName(), null);
                            // Results from the SDK listener call the callback directly on the
                            // thread that delivers them, without runOnGLThread.
                            callback.onSuccess(pr.asMap());

                        } else if (resultCode == 3) {
                            callback.onCancel();
                        } else {
                            // Any other code goes to onError with the SDK's own message.
                            callback.onError(resultCode, resultInfo);
                        }
                    }
                };
                Log.d(TAG, "unipay paycode " + payCode);

                // Only the last three characters go to the SDK, so a pay code of ABC123 sends 123;
                // a code shorter than three characters makes substring throw.
                String s = payCode.substring(payCode.length() - 3);

                mPayUtils.pay(mContext, s, payResultListener);
            }
        }
    }

    @Override
    public String getConsumerName() {
        return "unicom";
    }

    @Override
    public String generateOrderId() {
        return OrderIdGenerator.genOrderId();
    }

    @Override
    public void buy(String tradeId, Map<String, Object> params, final InvokeCallback callback) {
        // The pay code is always read from meta.uniPayCode2, whatever the platform.
        final AnimalOrder order = new AnimalOrder(tradeId, params) {
            @Override
            protected String getKeyOfPayCode() {
                return "uniPayCode2";
            }
        };

        // doPayment is posted to the UI thread, so buy returns before any check runs.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doPayment(order, callback);
            }
        });
    }

}
