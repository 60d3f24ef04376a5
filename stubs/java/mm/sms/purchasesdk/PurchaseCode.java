// Stand-in for the China Mobile SMS billing SDK's PurchaseCode: the codes SMSPurchase uses here and
// their texts; not the real SDK.
package mm.sms.purchasesdk;

public class PurchaseCode {
    static final int INIT_OK = 1000;
    static final int ORDER_NOT_PAID = 1099;

    public static String getDescription(int code) {
        switch (code) {
            case INIT_OK:
                return "init done";
            case ORDER_NOT_PAID:
                return "not paid";
            default:
                return "unknown code " + code;
        }
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_OK:
                return "nothing was bought";
            case ORDER_NOT_PAID:
                return "no billing service";
            default:
                return "unknown code " + code;
        }
    }
}
