package com.drateno.share.constants;

/**
 * 分享目标
 */
public enum Yodo1SNSType {
    /** 没有指定目标，shareTo不支持 */
    Yodo1SNSTypeNone,
    Yodo1SNSTypeWeixinContacts,
    Yodo1SNSTypeWeixinMoments,
    Yodo1SNSTypeTencentQQ,
    Yodo1SNSTypeSinaWeibo,
    Yodo1SNSTypeFacebook,
    Yodo1SNSTypeTwitter,
    Yodo1SNSTypeInstagram
}
