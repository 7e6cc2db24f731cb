/*
 * Singleton that decides synchronously whether a network request may go out and reports the
 * decision through the callback before returning.
 */
package com.drateno.android.ops.other;

import android.content.Context;

import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;

/**
 * 每次ops请求前询问：SDK是否可以使用网络
 */
public class Yodo1ZCSXUtils {
    private static Yodo1ZCSXUtils instance;

    public static synchronized Yodo1ZCSXUtils getInstance() {
        if (instance == null) {
            instance = new Yodo1ZCSXUtils();
        }
        return instance;
    }

    /**
     * 没有context(Yodo1OPSBuilder未初始化)或没有网络连接时回调Failed，否则Success
     */
    public void getNetPermissionForZCSX(Context context, Yodo1ZCSXCallback callback) {
        // Starts as Success and is lowered by the first check that fails. The null context is
        // checked first, so the connectivity check never receives null.
        Yodo1OpsCallback.ResultCode code = Yodo1OpsCallback.ResultCode.Success;
        if (context == null) {
            YLog.d("[Yodo1ZCSXUtils] no context, Yodo1OPSBuilder is not initialised");
            code = Yodo1OpsCallback.ResultCode.Failed;
        } else if (!Yodo1NetWorkUtils.isNetworkConnected(context)) {
            YLog.d("[Yodo1ZCSXUtils] no network connection");
            code = Yodo1OpsCallback.ResultCode.Failed;
        }
        // With a null callback the decision is only logged.
        if (callback != null) {
            callback.onResultForNetPermission(code);
        }
    }
}
