package com.drateno.advert.entity;

/**
 * 广告展示失败的原因
 */
public enum AdErrorCode {
    /** 广告位无效 */
    ADVERT_ERROR_INVALID_PLACEMENT,
    /** 没有网络 */
    ADVERT_ERROR_NETWORK,
    /** 播放列表为空 */
    ADVERT_ERROR_NO_ADLIST,
    /** 未到展示间隔 */
    ADVERT_ERROR_MISS_INTERVAL,
    /** 所有平台都展示失败 */
    ADVERT_ERROR_LOADED_FAILED
}
