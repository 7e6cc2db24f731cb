/*
 * Immutable record of one platform entry in an ad type's online config; values stay strings as
 * read from JSON, so callers parse the ratio and show limits themselves.
 */
package com.drateno.advert.onlineconfig;

/**
 * 在线参数中某广告类型下的一个广告平台
 */
public class AdsConfigEntity {
    private final String advertCode;
    private final String ratio;
    private final String maxShowTimes;

    public AdsConfigEntity(String advertCode, String ratio, String maxShowTimes) {
        this.advertCode = advertCode;
        this.ratio = ratio;
        this.maxShowTimes = maxShowTimes;
    }

    /** 平台代码(小写) */
    public String getAdvertCode() {
        return advertCode;
    }

    /** 播放比例权重，"-1"表示不设比例 */
    public String getRatio() {
        return ratio;
    }

    /** 最大播放次数，"-1"表示不限 */
    public String getMaxShowTimes() {
        return maxShowTimes;
    }
}
