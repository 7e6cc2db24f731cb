/*
 * Reports how preloading an ad on one platform ended.
 */
package com.drateno.advert;

/**
 * 预加载结果；yCode 6 表示加载失败
 */
public interface Yodo1ReloadCallback {
    void onReloadSuccess(String adCode);

    void onReloadFailed(int yCode, int netWorkCode, String netWorkMsg, String adCode);
}
