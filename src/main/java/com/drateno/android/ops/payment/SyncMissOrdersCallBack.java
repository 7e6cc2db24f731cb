/*
 * Reports a missed-order sync: the parsed response on success, or a code and message on failure.
 */
package com.drateno.android.ops.payment;

/**
 * 同步订单状态结果
 */
public interface SyncMissOrdersCallBack {
    void onSuccess(int code, String message, SyncMissOrdersResponse result);

    void onFail(int code, String message);
}
