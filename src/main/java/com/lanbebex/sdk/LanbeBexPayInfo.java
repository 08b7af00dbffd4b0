/*
 * Describes a payment that callers fill in only through the nested Builder. Fields start as empty
 * strings, zero money and currency 1, so any field left unset is never null.
 */
package com.lanbebex.sdk;

/**
 * 支付信息，由 Builder 创建
 */
public class LanbeBexPayInfo
{
    private double money = 0;
    private String goodsName = "";
    private String goodsDes = "";
    private String goodsId = "";
    private int currency = 1;
    private String extraInfo = "";
    private String orderId = "";

    public double getMoney() { return money; }
    public String getGoodsName() { return goodsName; }
    public String getGoodsDes() { return goodsDes; }
    public String getGoodsId() { return goodsId; }
    public int getCurrency() { return currency; }
    public String getExtraInfo() { return extraInfo; }
    public String getOrderId() { return orderId; }

    public static class Builder
    {
        /**
         * build returns this same instance, so setter calls made after build still change the info
         * already handed out. Use a new Builder for each payment.
         */
        private final LanbeBexPayInfo info = new LanbeBexPayInfo();

        /**
         * Each setter returns the builder, so calls chain, for example new
         * Builder().setMoney(6).setOrderId("A1").build().
         */
        public Builder setMoney(double money) { info.money = money; return this; }
        public Builder setGoodsName(String goodsName) { info.goodsName = goodsName; return this; }
        public Builder setGoodsDes(String goodsDes) { info.goodsDes = goodsDes; return this; }
        public Builder setGoodsId(String goodsId) { info.goodsId = goodsId; return this; }
        public Builder setCurrency(int currency) { info.currency = currency; return this; }
        public Builder setExtraInfo(String extraInfo) { info.extraInfo = extraInfo; return this; }
        public Builder setOrderId(String orderId) { info.orderId = orderId; return this; }

        public LanbeBexPayInfo build() { return info; }
    }
}
