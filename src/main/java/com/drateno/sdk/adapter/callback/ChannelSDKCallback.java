/*
 * Callback interface that channel operations use to report a status, an error code and a message.
 */
package com.drateno.sdk.adapter.callback;

/**
 * 渠道通用结果回调(status, errorCode, message)
 */
public interface ChannelSDKCallback {
    void onResult(int status, int errorCode, String message);
}
