/*
 * Result holder whose success flag and error code are fixed at construction, while the message and
 * raw body are set afterwards.
 */
package com.drateno.android.ops.net;

/**
 * 请求结果：isSuccess为传输层结果(HTTP 2xx)，服务器的error_code/status由调用者从getResponseString解析。
 * errorCode 10104 = 不允许使用网络(请求未发送)
 */
public class Yodo1SDKResponse {
    private final boolean success;
    private final int errorCode;
    /**
     * Starts as "", so getMessage returns null only if setMessage(null) is called.
     */
    private String message = "";
    private String responseString;

    public Yodo1SDKResponse(int type, boolean success, int errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** 原始回复内容；没有回复时为null */
    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }
}
