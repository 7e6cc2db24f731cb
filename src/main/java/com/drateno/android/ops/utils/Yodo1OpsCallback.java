/*
 * Reports an ops request as Success or Failed, with the server message or the raw JSON.
 */
package com.drateno.android.ops.utils;

/**
 * ops请求结果回调：结果码和服务器消息(或原始JSON)
 */
public interface Yodo1OpsCallback {

    enum ResultCode {
        Success,
        Failed
    }

    void onResult(ResultCode code, String message);
}
