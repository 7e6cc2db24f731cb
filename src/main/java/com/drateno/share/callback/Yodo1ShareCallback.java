/*
 * Result contract for sharing: a code, a readable message and the requested SNS type echoed back.
 */
package com.drateno.share.callback;

import com.drateno.share.constants.Yodo1SNSType;

/**
 * 分享结果回调
 */
public interface Yodo1ShareCallback {
    /** 分享界面已打开(系统分享无法得知用户最终是否发送) */
    int CODE_SUCCESS = 1;
    /** 失败：分享插件没有引入、不支持该渠道或无法打开分享 */
    int CODE_FAILED = 2;

    void onResult(int code, String message, Yodo1SNSType type);
}
