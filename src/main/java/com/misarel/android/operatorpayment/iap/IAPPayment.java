/*
 * Sends in-game purchases as operator SMS billing through the SMSPurchase SDK. The constructor
 * picks an app id/key pair from the platform and app name, starts SDK setup on the UI thread, and
 * reads a channel name from the mmiap.xml resource. buy wraps the caller's data in an order whose
 * pay-code key follows the same platform choice, then runs doPayment on the UI thread, which
 * checks device state, setup state and any order in flight before sending the SMS order. The SDK
 * answers through onInitFinish and onBillingFinish, which post to a main-looper handler that flips
 * the shared flags, and each doPayment and onBillingFinish outcome reaches the caller's callback
 * on the GL thread.
 */
package com.misarel.android.operatorpayment.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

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
import com.misarel.android.utils.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.SMSPurchase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Acts both as the OPPayment entry point and as the SDK listener, so the SDK's replies land on the
 * same instance whose flags, tradeId and stored callback doPayment sets.
 */
public class IAPPayment implements OPPayment, OnSMSPurchaseListener {
    private static final String TAG = "IAPPayment";
    /**
     * Classpath resource name read by loadChannelID; if the file is missing, the channel id is
     * null.
     */
    private static final String CHANNEL_FILE = "mmiap.xml";

    // FLUENCY
    private static final String APPID_FLUENCY = "YOUR_MM_APPID_FLUENCY";
    /**
     * Each APPID/APPKEY pair is used together in one setAppInfo branch of the constructor, and the
     * pay-code key chosen in buy follows the same branch order, so the two selections must be
     * changed together.
     */
    private static final String APPKEY_FLUENCY = "YOUR_MM_APPKEY_FLUENCY";

    // DISTINCT
    private static final String APPID_DISTINCT = "YOUR_MM_APPID_DISTINCT";
    private static final String APPKEY_DISTINCT = "YOUR_MM_APPKEY_DISTINCT";

    // DUOKU
    private static final String APPID_DUOKU = "YOUR_MM_APPID_DUOKU";
    private static final String APPKEY_DUOKU = "YOUR_MM_APPKEY_DUOKU";

    // default
    private static final String APPID = "YOUR_MM_APPID";
    private static final String APPKEY = "YOUR_MM_APPKEY";

    // SJ
    private static final String APPID_SJ = "YOUR_MM_APPID_SJ";
    private static final String APPKEY_SJ = "YOUR_MM_APPKEY_SJ";

    // MOBILE_MM
    private static final String APPID_MOBILE_MM = "YOUR_MM_APPID_MOBILE_MM";
    private static final String APPKEY_MOBILE_MM = "YOUR_MM_APPKEY_MOBILE_MM";

    // MITALK
    private static final String APPID_MITALK = "YOUR_MM_APPID_MITALK";
    private static final String APPKEY_MITALK = "YOUR_MM_APPKEY_MITALK";

    // SPRING_MM
    private static final String APPID_SPRING_MM = "YOUR_MM_APPID_SPRING_MM";
    private static final String APPKEY_SPRING_MM = "YOUR_MM_APPKEY_SPRING_MM";

    // ANDROID_MM
    private static final String APPID_ANDROID_MM = "YOUR_MM_APPID_ANDROID_MM";
    private static final String APPKEY_ANDROID_MM = "YOUR_MM_APPKEY_ANDROID_MM";

    /**
     * 10 * 1000 ms, which is 10 seconds: while orderInProcess is true, a new order within this
     * window of the last accepted one is refused, and after it a new order goes through even if no
     * billing result came.
     */
    private static final long TIMEOUT = 10 * 1000;

    public IAPPayment(Context context) {
        mContext = context;

        // Setup is posted to the UI thread, so smsPurchase is assigned later, while the channel id
        // below is read at once and does not wait for it.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                smsPurchase = SMSPurchase.getInstance();

                // Branch order matters because platform checks come before the app-name checks;
                // for example a MITALK platform with AppNameType "fluency" still gets the MITALK
                // pair. AppNameType must be non-null once a call reaches the equals checks.
                if (MainActivityHolder.PLATFORM == PlatformType.MITALK) {
                    smsPurchase.setAppInfo(APPID_MITALK, APPKEY_MITALK);
                } else if (isBaiduPlatform()) {
                    smsPurchase.setAppInfo(APPID_DUOKU, APPKEY_DUOKU);
                } else if (MainActivityHolder.PLATFORM == PlatformType.SJ) {
                    smsPurchase.setAppInfo(APPID_SJ, APPKEY_SJ);
                } else if (MainActivityHolder.PLATFORM == PlatformType.MOBILE_MM) {
                    smsPurchase.setAppInfo(APPID_MOBILE_MM, APPKEY_MOBILE_MM);
                } else if (MainActivityHolder.PLATFORM == PlatformType.SPRING_MM) {
                    smsPurchase.setAppInfo(APPID_SPRING_MM, APPKEY_SPRING_MM);
                } else if (MainActivityHolder.PLATFORM == PlatformType.ANDROID_MM) {
                    smsPurchase.setAppInfo(APPID_ANDROID_MM, APPKEY_ANDROID_MM);
                } else if(MainActivityHolder.AppNameType.equals("fluency")) {
                    smsPurchase.setAppInfo(APPID_FLUENCY, APPKEY_FLUENCY);
                } else if (MainActivityHolder.AppNameType.equals("distinct")) {
                    smsPurchase.setAppInfo(APPID_DISTINCT, APPKEY_DISTINCT);
                } else {
                    smsPurchase.setAppInfo(APPID, APPKEY);
                }

                // Registers this instance as listener; until onInitFinish reports success and the
                // handler sets smsPurchaseInited, doPayment refuses every order.
                smsPurchase.smsInit(mContext, IAPPayment.this);
            }
        });

        channelId = loadChannelID(context);
        Log.d(TAG, "init IAPPayment:channelId=" + channelId);
    }

    /**
     * Uses the main activity as context, so MainActivityHolder.ACTIVITY must already be set.
     */
    public IAPPayment() {
        this(MainActivityHolder.ACTIVITY);
    }

    /**
     * The platforms grouped here share the DUOKU key pair in the constructor and the
     * "mmPayCode_DK" pay-code key in buy.
     */
    private boolean isBaiduPlatform() {
        return (MainActivityHolder.PLATFORM == PlatformType.DUOKU
                || MainActivityHolder.PLATFORM == PlatformType.BAIDUAPP
                || MainActivityHolder.PLATFORM == PlatformType.BAIDU_91
                || MainActivityHolder.PLATFORM == PlatformType.HAO_123
                || MainActivityHolder.PLATFORM == PlatformType.BAIDU_TIEBA);
    }

    /**
     * 读取Android资源(resource)文件中的内容
     * @param context 上下文
     * @param filename 文件名(相对resource目录)
     * @return 文件内容
     */
    public static String getResFileContent( Context context, String filename ) {
        String s = null;
        try {
            // The file is found through the class loader of the context's class, so it is looked
            // up as a Java classpath resource by that name.
            ClassLoader cl = context.getClass().getClassLoader();
            InputStream res = cl.getResourceAsStream(filename);
            if (res != null) {
                BufferedReader buf = new BufferedReader(new InputStreamReader(res));
                StringBuilder builder = new StringBuilder();
                // Reading stops once ready() reports false, and readLine drops line breaks, so
                // lines are joined with no separator; "<a>\n<b>" becomes "<a><b>", which still
                // parses as XML.
                while (buf.ready()) {
                    builder.append(buf.readLine());
                }
                buf.close();
                s = builder.toString();
            }
        }
        catch (Exception e) {
            // Any read failure is logged and gives null, the same result as a missing file.
            Log.e(TAG, "getResFileContent exception", e);
        }

        return s;
    }

    //------------------------------------------------------------------
    public String getChannelId() {
        return channelId;
    }

    /**
     * Returns the text of the channel element found in the resource XML, or null when the file is
     * missing or parsing fails.
     */
    public static String loadChannelID(Context context) {
        String channelStr = getResFileContent(context, CHANNEL_FILE);
        String channelName = null;

        if (channelStr == null)
            return channelName;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            // The joined text is turned back into bytes because the pull parser is fed from a
            // stream here.
            ByteArrayInputStream bais = new ByteArrayInputStream(channelStr.getBytes());

            parser.setInput(bais,"utf-8");
            int eventype = parser.getEventType();
            while(eventype != XmlPullParser.END_DOCUMENT) {
                switch (eventype)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("channel".equals(tag)) {
                            // nextText moves the parser to the element's end tag, so the next()
                            // below continues after it; if several channel elements exist, the
                            // last one wins.
                            channelName = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }
                eventype = parser.next();
            }
            bais.close();
        } catch (Exception e) {
            Log.e(TAG, "loadChannelID exception", e);
            // A parse error throws away any name already found, so a partial result is never
            // returned.
            channelName = null;
        }

        return channelName;

    }

    //------------------------------------------------------------------
    // payments
    private void doPayment(AnimalOrder order, final InvokeCallback callback) {
        // no sim card or in airplane mode
        if (DeviceStateChecker.getInstance().isAirPlaneModeOn() || !DeviceStateChecker.getInstance().isSimCardAlready(MetaInfo.NetOperatorType.CHINA_MOBILE)) {
            // In airplane mode or without a ready SIM of the checked operator type, the order is
            // reported as cancelled rather than as an error.
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });

            return;
        }

        // Checks run in order: setup state, then the in-flight guard, then the pay code; tradeId,
        // the flags and the callback are only overwritten after all of them pass.
        if (smsPurchaseInited) {
            long curTime = System.currentTimeMillis();
            // Example: an order accepted at t=0 makes a second one at t=4000 ms get a toast and
            // onCancel, while one at t=12000 ms proceeds even without a billing result and
            // replaces purchaseCallback.
            if (orderInProcess && (curTime - processTimestamp < TIMEOUT)) {
                Toast.makeText(mContext, R.string.animal_tip_pay_in_process, Toast.LENGTH_LONG).show();

                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancel();
                    }
                });

                return;
            }

            GoodsMeta goodsMeta = order.getGoodsMeta();
            // A blank pay code ends with onError code 0, and no state is changed, so the in-flight
            // guard stays as it was.
            if (StringUtil.isBlank(goodsMeta.getPayCode())) {
                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(0, "pay code error");
                    }
                });

                return;
            }

            // tradeId and purchaseCallback are single fields read by onBillingFinish, so they
            // always describe the latest accepted order.
            this.tradeId = order.getTradeId();
            orderInProcess = true;
            processTimestamp = curTime;

            purchaseCallback = callback;

            String ext = null;
            if (order.getExtendInfo() != null) {
                ext = order.getExtendInfoHelper().optString("ext", null);
            }
            // The optional "ext" value from the extend info is cut to its first 16 characters, so
            // a 20-character value keeps characters 0 to 15; null is passed when it is absent.
            if (ext != null && ext.length() > 16) {
                ext = ext.substring(0, 16);
            }
            smsPurchase.smsOrder(mContext, goodsMeta.getPayCode(), this, ext);
        } else {
            // Before setup succeeds, every order fails with code 0 and a toast suggesting other
            // ways to pay.
            orderInProcess = false;
            Toast.makeText(MainActivityHolder.ACTIVITY, R.string.animal_tip_pay_fail_try_other_ways, Toast.LENGTH_SHORT).show();
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, "SMSPurchase init not completed yet.");
                }
            });
        }
    }

    // smsPurchase state
    private boolean smsPurchaseInited;
    private boolean orderInProcess;
    private long processTimestamp;
    private InvokeCallback purchaseCallback;

    // purchase data
    private String tradeId;

    // 移动支付 smsPurchase
    private static SMSPurchase smsPurchase;
    private static Context mContext;
    private String channelId;
    public static final int INIT_FINISH_SUCCESS = 10000;
    public static final int INIT_FINISH_FAILED = 10001;
    public static final int BILL_FINISH = 10002;
    /**
     * The SDK replies change the flags only by posting here, so the flags are written on the main
     * thread, the same thread on which doPayment reads them through runOnUiThread.
     * INIT_FINISH_FAILED has no case, so smsPurchaseInited stays false.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Log.d("IAPPayment", "handleMessage " + msg.what);
            switch (msg.what) {
                case INIT_FINISH_SUCCESS:
                    smsPurchaseInited = true;
                    break;
                case BILL_FINISH:
                    orderInProcess = false;
                    break;
            }

        }
    };

    @Override
    public void onBillingFinish(final int code, final HashMap billingResult) {
        Log.d("IAPPayment", "onBillingFinish, status code = " + code);

        // The in-flight flag is cleared for every outcome, so the next order can start even before
        // this callback's result reaches the caller.
        handler.obtainMessage(BILL_FINISH).sendToTarget();
        boolean billingSuccess = false;
        // Code 1001 counts as success; 1214 counts as success only when MetaInfo reports airplane
        // mode off and a SIM ready; every other code goes to onError with the SDK's description.
        if (code == 1001) {
            billingSuccess = true;
        } else if (code == 1214) {
            if (!MetaInfo.isAirPlaneModeOn() && MetaInfo.isSimCardAlready()) {
                billingSuccess = true;
            }
        }

        if (billingSuccess) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The result pairs the SDK's "TradeID" entry with the stored tradeId and the
                    // consumer name, and the full SDK map is passed along with them.
                    String order = (String)billingResult.get("TradeID");
                    PaymentResult result = PaymentResult.createResult(
                            order, tradeId, getConsumerName(), billingResult);
                    purchaseCallback.onSuccess(result.asMap());
                }
            });
        } else {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    purchaseCallback.onError(code, PurchaseCode.getDescription(code));
                }
            });
            Log.e(TAG, "onBillingFinish failed:"+PurchaseCode.getDescription(code) + ":"+PurchaseCode.getReason(code));
        }
    }

    @Override
    public void onInitFinish(int code) {
        Log.d("IAPPayment", "Init finish, status code = " + code);
        // Only code 1000 marks the SDK ready; any other code leaves orders refused.
        if (code == 1000) {
            handler.obtainMessage(INIT_FINISH_SUCCESS).sendToTarget();
            Log.d(TAG, "isSmsPurchaseInited:"+PurchaseCode.getDescription(code));
        } else {
            handler.obtainMessage(INIT_FINISH_FAILED).sendToTarget();
            Log.i(TAG, "smsPurchaseInitFailed:"+PurchaseCode.getDescription(code));
        }
    }


    // abstracts
    @Override
    public String getConsumerName() {
        // Fixed name, also passed into each PaymentResult built in onBillingFinish.
        return "chinaMobile";
    }

    @Override
    public String generateOrderId() {
        return OrderIdGenerator.genOrderId();
    }

    @Override
    public void buy(final String tradeId, final Map<String, Object> data, final InvokeCallback callback) {
        // The anonymous order only changes which data key holds the pay code; its branches match
        // the constructor's key-pair choice, so SJ reads "mmPayCode_six" and the default case
        // reads "mmPayCode".
        final AnimalOrder order = new AnimalOrder(tradeId, data) {
            @Override
            protected String getKeyOfPayCode() {
                return MainActivityHolder.PLATFORM == PlatformType.MITALK ? "mmPayCode_mitalk" :
                        isBaiduPlatform() ? "mmPayCode_DK" :
                                MainActivityHolder.PLATFORM == PlatformType.SJ ?  "mmPayCode_six" :
                                        MainActivityHolder.PLATFORM == PlatformType.MOBILE_MM ?  "mmPayCode_mobilemm" :
                                                MainActivityHolder.PLATFORM == PlatformType.SPRING_MM ?  "mmPayCode_spring" :
                                                        MainActivityHolder.PLATFORM == PlatformType.ANDROID_MM ?  "mmPayCode_android" :
                                                                MainActivityHolder.AppNameType.equals("fluency") ? "mmPayCode_two" :
                                                                        MainActivityHolder.AppNameType.equals("distinct") ? "mmPayCode_three" :"mmPayCode";
            }
        };
        // buy returns before any check runs; doPayment runs on the UI thread, where it shows
        // toasts and reads the flags the handler writes.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doPayment(order, callback);
            }
        });
    }

}
