/*
 * Single callback that receives a Yodo1SDKResponse once a request finishes.
 */
package com.drateno.android.ops.net;

/**
 * 请求完成(成功或失败)的回调
 */
public interface Yodo1RequestListener {
    void onYodo1RequestComplete(Yodo1SDKResponse responseObject);
}
