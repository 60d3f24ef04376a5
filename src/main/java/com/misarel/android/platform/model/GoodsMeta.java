/*
 * Mutable holder for one goods entry: a numeric id, a second string id, a product name, two
 * separate money amounts and a pay code. Every field starts at its default (0 or null) until its
 * setter runs, and no setter validates or converts its value.
 */
package com.misarel.android.platform.model;

public class GoodsMeta {
    private int goodsId;
    private String dkGoodsId;
    private String productName;
    private int moneyInFen;
    /**
     * Kept separately from moneyInFen: nothing here derives one amount from the other, so a caller
     * must set both.
     */
    private int money;
    private String payCode;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId){
        this.goodsId = goodsId;
    }

    /**
     * The accessor pair is named with DK in capitals, while the field uses the lower-case
     * dkGoodsId.
     */
    public String getDKGoodsId() {
        return dkGoodsId;
    }

    public void setDKGoodsId(String dkGoodsId){
        this.dkGoodsId = dkGoodsId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName){
        this.productName = productName;
    }

    public int getMoneyInFen() {
        return moneyInFen;
    }

    public void setMoneyInFen(int moneyInFen){
        this.moneyInFen = moneyInFen;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money){
        this.money = money;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }
}
