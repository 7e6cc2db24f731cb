/*
 * Receives one QueryResult verdict, with the server message, for a queried or submitted order.
 */
package com.drateno.android.ops.payment;

/**
 * 订单查询/提交的结果
 */
public interface SyncPayResultListener {
    void callBack(QueryResult result, String message);
}
