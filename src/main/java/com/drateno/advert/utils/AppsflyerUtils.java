/*
 * Records an ad attribution event as one debug log line made from the event name, network code,
 * result and ad type.
 */
package com.drateno.advert.utils;

import android.app.Activity;

import com.drateno.sdk.kit.YLog;

/**
 * 广告收益事件(归因统计)。本SDK未集成Appsflyer，只写入日志。
 */
public class AppsflyerUtils {
    private static final String TAG = "[AppsflyerUtils] ";

    /** (activity, 事件名, 平台代码, 结果, 广告类型) */
    public static void AF_Event(Activity activity, String eventName, String adCode, String result, String adType) {
        YLog.d(TAG + eventName + ": adNetwork=" + adCode + ", result=" + result + ", adType=" + adType);
    }
}
