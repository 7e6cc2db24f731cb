/*
 * Reads ad-related switches, durations, test-device and placement lists from the online
 * configuration. Scalar values come from Yodo1OnlineConfig through param, and isOn and seconds
 * turn them into booleans and milliseconds. Lists come as JSON arrays from
 * Yodo1OnlineConfigAgent.getArray. testDevice serves both the test-mode check and the source
 * lookup, so each of those calls scans the device list again.
 */
package com.drateno.advert.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.android.sdk.utils.Yodo1LocaleUtils;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.Yodo1DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 广告相关的在线参数开关和数值。开关为"on"/"off"，时间以秒配置。
 */
public class YOnlineConfigUtils {

    /**
     * Hands defaultValue to getConfigParam together with the key, so every typed reader below goes
     * through this single lookup.
     */
    private static String param(String key, String defaultValue) {
        return Yodo1OnlineConfig.getInstance().getConfigParam(key, defaultValue);
    }

    /**
     * A switch is on only when its text equals "on", ignoring case, so values such as "yes" or "1"
     * read as off. The boolean default is turned into "on" or "off" before the lookup, so it goes
     * through the same test.
     */
    private static boolean isOn(String key, boolean defaultValue) {
        return "on".equalsIgnoreCase(param(key, defaultValue ? "on" : "off"));
    }

    private static long seconds(String key, long defaultSeconds) {
        try {
            // Seconds may be fractional: "1.5" gives 1500 ms. The default 30 is passed as the text
            // "30" and becomes 30000 ms.
            return (long) (Double.parseDouble(param(key, "" + defaultSeconds)) * 1000);
        } catch (NumberFormatException e) {
            // Text that does not parse as a number falls back to defaultSeconds * 1000.
            return defaultSeconds * 1000;
        }
    }

    /**
     * 广告只对简体中文用户开放("Platform_AdForChinaOnly"为on)而当前用户不是时返回true
     */
    public static boolean isTrunOnAdForChina(Context context) {
        // While the China-only switch is off, which is its default, this method returns false
        // without reading the locale.
        if (!isOn("Platform_AdForChinaOnly", false)) {
            return false;
        }
        Locale locale = Yodo1LocaleUtils.getCurrentLocale(context);
        // Simplified Chinese means language zh together with script Hans or country CN or SG. For
        // example, zh-TW with no script fails this test, so with the switch on the method returns
        // true, while zh-CN returns false.
        boolean simplifiedChinese = "zh".equals(locale.getLanguage())
                && ("Hans".equals(locale.getScript()) || "CN".equals(locale.getCountry()) || "SG".equals(locale.getCountry()));
        return !simplifiedChinese;
    }

    /** 初始化时是否申请权限("Platform_RequestPermission") */
    public static boolean isNeedRequestPermisson() {
        return isOn("Platform_RequestPermission", false);
    }

    /**
     * Returns the first object in Platform_TestDevices whose deviceId equals this device's id.
     * Entries that are not objects are skipped, and an empty device id never matches, which leads
     * to null.
     */
    private static JSONObject testDevice(Context context) {
        String deviceId = Yodo1DeviceUtils.getDeviceId(context);
        JSONArray devices = Yodo1OnlineConfigAgent.getArray("Platform_TestDevices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            if (device != null && !TextUtils.isEmpty(deviceId) && deviceId.equals(device.optString("deviceId"))) {
                return device;
            }
        }
        return null;
    }

    /** 本设备是否在测试设备列表"Platform_TestDevices"中 */
    public static boolean isTestModule(Context context) {
        return testDevice(context) != null;
    }

    /** 本测试设备的来源("source")，不是测试设备时为"" */
    public static String testDeviceSource(Context context) {
        JSONObject device = testDevice(context);
        return device == null ? "" : device.optString("source");
    }

    /** 测试广告列表"Platform_TestAdList"是否为空 */
    public static boolean isEmptyTestAdList() {
        return Yodo1OnlineConfigAgent.getArray("Platform_TestAdList").length() == 0;
    }

    /**
     * "default"总是有效；其他广告位需列在"<类型>Placements"中，如"Platform_VideoAdPlacements"
     */
    public static boolean isValidityPlacement(Yodo1OnlineConfigAgent.AdvertType advertType, String placementId) {
        // "default" passes without reading any placement list.
        if ("default".equals(placementId)) {
            return true;
        }
        // The config key is built from the enum constant's name, so renaming an AdvertType
        // constant changes which key is read.
        JSONArray placements = Yodo1OnlineConfigAgent.getArray(advertType.name() + "Placements");
        for (int i = 0; i < placements.length(); i++) {
            // List entries are compared as strings through optString, and a null or empty
            // placementId never matches.
            if (!TextUtils.isEmpty(placementId) && placementId.equals(placements.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** 插屏最短间隔(毫秒)，配置"Platform_InterstitialAdInterval"(秒，默认0) */
    public static long getIntervalAdvertInterstitial() {
        // With the default 0 the result is 0 ms; a configured "45" yields 45000.
        return seconds("Platform_InterstitialAdInterval", 0);
    }

    /** Banner轮播周期(毫秒)，配置"Platform_BannerAdSwitchingCycle"(秒，默认30) */
    public static long getSwitchingCycle() {
        // With the default of 30 seconds the result is 30000 ms.
        return seconds("Platform_BannerAdSwitchingCycle", 30);
    }

    /** 原生广告最短间隔(毫秒)，配置"Platform_NativeAdInterval"(秒，默认0) */
    public static long getNativeAdvertInterstitial() {
        return seconds("Platform_NativeAdInterval", 0);
    }

    /** 该广告类型的开关"<类型>Switch"，默认on */
    public static boolean isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType advertType) {
        // The default handed to isOn is true, which is looked up as "on".
        return isOn(advertType.name() + "Switch", true);
    }
}
