/*
 * Abstract result callback for Yodo1HttpManage get and post, carrying an optional url that
 * deliverFailure prints in its failure log line.
 */
package com.drateno.android.ops.net;

import org.json.JSONObject;

/**
 * Yodo1HttpManage.get/post的结果：error_code为0时onSuccess(收到整个回复对象)，
 * 否则(HTTP错误、回复不是JSON、error_code不为0)onFailure
 */
public abstract class HttpStringListener {
    private final String url;

    /**
     * Without a url, failure log lines show "null" in its place.
     */
    public HttpStringListener() {
        this(null);
    }

    /**
     * @param url 请求地址，仅用于日志，可以为null
     */
    public HttpStringListener(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract void onSuccess(int code, String message, JSONObject response);

    public abstract void onFailure(int code, String message);
}
