/*
 * Turns a raw purchase parameter map into an order: trade id, uid, amount, extra data, and a
 * GoodsMeta built from the nested meta map. Subclasses supply only the meta key that holds the
 * carrier pay code, which the constructor reads through getKeyOfPayCode.
 */
package com.misarel.android.platform;

import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.MapHelper;

import java.util.Map;

public abstract class AnimalOrder {
    private GoodsMeta goodsMeta;
    private Map<String, Object> rawParams;

    private String tradeId;
    private long uid;
    private int amount;
    private Map<String, Object> extendInfo;

    public AnimalOrder(String tradeId, Map<String, Object> params) {
        this.tradeId = tradeId;
        rawParams = params;

        // A missing uid gives 0 and a missing amount gives 1; a missing meta or extraData is
        // passed on as null.
        MapHelper paramsHelper = new MapHelper(rawParams);
        uid = paramsHelper.optLong("uid", 0L);
        amount = paramsHelper.optInt("amount", 1);
        Map<String, Object> goodsMetaParams = paramsHelper.getValue("meta", null);
        // This calls the abstract getKeyOfPayCode during construction, before any subclass fields
        // are set, so overrides must not rely on them.
        goodsMeta = parseGoodsMeta(goodsMetaParams);
        extendInfo = paramsHelper.getValue("extraData", null);
    }

    public GoodsMeta parseGoodsMeta(Map<String, Object> params) {
        GoodsMeta gm;
        // Without a meta map the GoodsMeta keeps its defaults and no pay code is set.
        if (params == null) {
            gm = new GoodsMeta();
        } else {
            MapHelper metaHelper = new MapHelper(params);
            gm = new GoodsMeta();
            gm.setGoodsId(metaHelper.optInt("id", 0));
            gm.setDKGoodsId(metaHelper.optString("otherPayCode_DK", "-1"));

            String keyOfPayCode = getKeyOfPayCode();
            // A null or blank key, or no value under it, leaves the pay code unset; a found code
            // is trimmed.
            if (keyOfPayCode!= null && keyOfPayCode.trim().length() > 0) {
                String payCode = metaHelper.optString(keyOfPayCode, null);
                if (payCode != null) {
                    gm.setPayCode(payCode.trim());
                }
            }

            // Yuan to fen, rounded: 0.29 * 100 is 28.999…, which gives 29.
            double price = metaHelper.optDouble("price", 0.0);
            price = price * 100;//元到分
            // For example, a price of 6.0 becomes 600.0 and then 600 fen.
            gm.setMoneyInFen((int) Math.round(price));
            // money reads price again through optInt, separately from the rounded fen value.
            gm.setMoney(metaHelper.optInt("price", 0));
            gm.setProductName(metaHelper.optString("props", null));
        }
        return gm;
    }

    protected abstract String getKeyOfPayCode();

    public GoodsMeta getGoodsMeta() {
        return goodsMeta;
    }

    public void setGoodsMeta(GoodsMeta goodsMeta) {
        this.goodsMeta = goodsMeta;
    }

    public Map<String, Object> getRawParams() {
        return rawParams;
    }

    public void setRawParams(Map<String, Object> rawParams) {
        this.rawParams = rawParams;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }

    /**
     * Wraps extendInfo in a new helper on each call, even when extendInfo is null.
     */
    public MapHelper getExtendInfoHelper() {
        return new MapHelper(extendInfo);
    }

    public void setExtendInfo(Map<String, Object> extendInfo) {
        this.extendInfo = extendInfo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
