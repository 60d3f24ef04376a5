/*
 * Payment delegate that takes its order ids from OrderIdGenerator and hands purchases to
 * TencentOpenSdk. buy wraps the order id and product map in an AnimalOrder and passes it, together
 * with the callback, to the SDK. The SDK instance is fetched on the UI thread after construction,
 * so buy depends on that posted task having already run.
 */
package com.misarel.android.platform.tencent;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.platform.AnimalOrder;
import com.misarel.android.platform.PaymentDelegate;
import com.misarel.android.sns.tencent.TencentOpenSdk;

import java.util.Map;

public class TencentPaymentDelegate implements PaymentDelegate {

    private TencentOpenSdk openSdk;

    public TencentPaymentDelegate() {
        // The assignment happens later, on the UI thread, so openSdk stays null until the activity
        // runs this task.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openSdk = TencentOpenSdk.getInstance();
            }
        });
    }

    @Override
    public String generateOrderId() {
        return OrderIdGenerator.genOrderId();
    }

    @Override
    public void buy(String orderId, Map<String, Object> productInfo, InvokeCallback callback) {
        AnimalOrder animalOrder = new AnimalOrder(orderId, productInfo) {
            @Override
            protected String getKeyOfPayCode() {
                // Returning null means no product map key is named for a pay code for this
                // platform's orders.
                return null;
            }
        };

        openSdk.buy(animalOrder, callback);
    }
}
