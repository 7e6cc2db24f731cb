/*
 * Share targets passed to shareTo; the system adapter only logs them and returns them in the
 * callback.
 */
package com.drateno.share.constants;

/**
 * 分享目标
 */
public enum Yodo1SNSType {
    Yodo1SNSTypeWeixinContacts,
    Yodo1SNSTypeWeixinMoments,
    Yodo1SNSTypeTencentQQ,
    Yodo1SNSTypeSinaWeibo,
    Yodo1SNSTypeFacebook,
    Yodo1SNSTypeTwitter,
    Yodo1SNSTypeInstagram
}
