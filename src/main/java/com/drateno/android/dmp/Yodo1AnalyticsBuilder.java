/*
 * Holds the DMPType enum whose constant names the factory turns into adapter class names.
 */
package com.drateno.android.dmp;

/**
 * 统计配置
 */
public class Yodo1AnalyticsBuilder {

    /**
     * 统计平台类型，name()即适配器code（Yodo1AnalyticsAdapterFactory的键）
     */
    public enum DMPType {
        UMeng,
        GameAnalytics,
        Appsflyer,
        Swrve
    }
}
