/*
 * Payment methods, each carrying the int that the cashier intent's "type" array holds.
 */
package com.drateno.android.sdk.constants;

/**
 * 支付方式，val()为收银台intent "type"中的值
 */
public enum PayType {
    alipay(1),
    wechat(2),
    carriers(3),
    channel(4);

    private final int value;

    PayType(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
