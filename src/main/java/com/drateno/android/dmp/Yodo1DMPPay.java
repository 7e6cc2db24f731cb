/*
 * Mutable charge record. AdapterAnalyzeBase uses its order id to match a charge request with the
 * later success or failure. Product name and currency type have setters only in this class.
 */
package com.drateno.android.dmp;

/**
 * 交给统计适配器的充值记录
 */
public class Yodo1DMPPay {
    /**
     * Must be set before the record reaches onChargeRequest, onChargeSuccess or onChargeFail,
     * since those methods use it as the map key.
     */
    private String orderId;
    private int payChannel;
    private String productName;
    private double productPrice;
    private double coin;
    private String currencyType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPayChannel() {
        return payChannel;
    }

    /**
     * 支付渠道代码
     */
    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public double getCoin() {
        return coin;
    }

    /**
     * 充值得到的虚拟币
     */
    public void setCoin(double coin) {
        this.coin = coin;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }
}
