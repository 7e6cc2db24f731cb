package com.drateno.plugin.dmp.drateno.open;

import android.app.Activity;

import com.drateno.plugin.dmp.drateno.helper.Yodo1AnalyticsManage;

import java.util.HashMap;

/**
 * Drateno自有统计的开放接口（广告流程事件）
 */
public class Yodo1Analytics {

    /**
     * 启动自有统计：会话、本地存储与定时上报
     *
     * @param activity 主界面
     * @param appKey   游戏appKey，上报签名用
     */
    public static void init(Activity activity, String appKey) {
        // All state lives in the shared manager; this class only forwards to it.
        Yodo1AnalyticsManage.getInstance().initSDK(activity, appKey);
    }

    /**
     * 记录一个事件，event_data 为 {"ad_code": adCode, "result": result}
     *
     * @param eventName 事件名，如 "VideoAdShowChannel"
     * @param adCode    广告平台code，可为""
     * @param result    ""、"success"、"fail"、"close"、"click"、"finish"
     */
    public static void onEvent(String eventName, String adCode, String result) {
        // A new map per call, so no two events share one.
        HashMap<String, Object> data = new HashMap<String, Object>();
        // A null adCode or result goes in as a null value, which HashMap allows.
        data.put("ad_code", adCode);
        data.put("result", result);
        Yodo1AnalyticsManage.getInstance().onEvent(eventName, data);
    }
}
