/*
 * Holds only the enum of payment platforms that a cashier view may offer.
 */
package com.drateno.sdk.adapter.callback;

/**
 * 收银台界面
 */
public interface Yodo1PayViewCallback {

    /**
     * 收银台中可选的支付平台
     */
    enum Platform {
        ALIPAY,
        WECHAT,
        CARRIER,
        CHANNEL
    }
}
