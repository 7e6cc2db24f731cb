/*
 * Reads the built-in terms and privacy URLs from string resources, looked up by name through RR.
 */
package com.drateno.android.sdk.utils;

import android.content.Context;

import com.drateno.sdk.kit.RR;

/**
 * 内置的用户协议与隐私政策链接，服务器没有给出链接时使用
 */
public class YPrivacyUtils {

    /**
     * 用户协议链接
     */
    public static String getTermsLicense(Context context) {
        // The lookup is by resource name, so the string resource must keep exactly this name.
        return RR.stringTo(context, "drateno_terms_license_url");
    }

    /**
     * 隐私政策链接
     */
    public static String getPrivacyLicense(Context context) {
        return RR.stringTo(context, "drateno_privacy_license_url");
    }
}
