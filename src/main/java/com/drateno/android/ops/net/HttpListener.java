package com.drateno.android.ops.net;

import com.drateno.nohttp.rest.Response;

/**
 * Yodo1HttpManage.connect的原始结果，what为connect传入的值
 */
public interface HttpListener<T> {
    /** HTTP 2xx */
    void onSucceed(int what, Response<T> response);

    /** 连接失败或HTTP错误；response可能为null */
    void onFailed(int what, Response<T> response);
}
