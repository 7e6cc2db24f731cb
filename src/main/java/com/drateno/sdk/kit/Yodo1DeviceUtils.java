/*
 * Collects device identifiers and model details from Settings and Build. getDeviceId falls back to
 * a hash of build fields when ANDROID_ID is empty.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备标识
 */
public class Yodo1DeviceUtils {

    /**
     * 稳定的设备id：ANDROID_ID，取不到时用设备型号信息
     */
    public static String getDeviceId(Context context) {
        String id = getAndroidID(context);
        if (TextUtils.isEmpty(id)) {
            // The fallback is the MD5 of brand, model and fingerprint, so every device with the
            // same build gets the same id.
            id = MD5EncodeUtil.MD5Encode(Build.BRAND + Build.MODEL + Build.FINGERPRINT);
        }
        return id;
    }

    /**
     * 广告id，没有广告服务时返回""
     */
    public static String getGoogleAdId(Context context) {
        // Always returns empty; no advertising service is queried.
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneVersion() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null is turned into "", so getDeviceId only needs an emptiness check.
        return id == null ? "" : id;
    }

    public static String getIMEI(Context context) {
        return Yodo1OperatorUtils.getIMEI(context);
    }
}
