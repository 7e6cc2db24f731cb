/*
 * Reports how initializing a platform, or one of its ad types, ended.
 */
package com.drateno.advert;

/**
 * 初始化结果；yCode 5 表示在线参数缺少id
 */
public interface Yodo1AdInitializeCallback {
    void onInitializeSuccess(String adCode);

    void onInitializeFailed(int yCode, int netWorkCode, String netWorkMsg, String adCode);
}
