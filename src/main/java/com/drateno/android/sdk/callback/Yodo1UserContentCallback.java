/*
 * Delivers the online agreement settings: the switch, the age values, and the terms and privacy
 * links with their versions.
 */
package com.drateno.android.sdk.callback;

/**
 * 在线用户协议配置结果
 */
public interface Yodo1UserContentCallback {
    void onResult(boolean openSwitch, int age, int limitAge, String termsUrl, String termsVersion,
                  String privacyUrl, String privacyVersion);
}
