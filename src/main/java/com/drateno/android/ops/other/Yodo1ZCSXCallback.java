/*
 * Receives the network-use decision from Yodo1ZCSXUtils as a ResultCode.
 */
package com.drateno.android.ops.other;

import com.drateno.android.ops.utils.Yodo1OpsCallback;

/**
 * 网络使用许可的结果，Success时才发送请求
 */
public interface Yodo1ZCSXCallback {
    void onResultForNetPermission(Yodo1OpsCallback.ResultCode code);
}
