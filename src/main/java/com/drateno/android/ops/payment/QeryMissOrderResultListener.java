/*
 * Callback pair for a miss-order query: the parsed result on success, or a code and message on
 * failure.
 */
package com.drateno.android.ops.payment;

/**
 * 补单查询结果
 */
public interface QeryMissOrderResultListener {
    void onSuccess(int code, String message, QueryMissOrders result);

    void onFail(int code, String message);
}
