package com.drateno.advert;

/**
 * 一次广告展示的事件：0 关闭，2 点击，4 展示，5 播放完成(激励视频)
 */
public interface Yodo1AdCallback {
    /**
     * event is one of the codes above. adCode is the platform code, as in getAdvertCode.
     */
    void onEvent(int event, String adCode);

    void onAdError(int netWorkCode, String errorMessage, String adCode);
}
