/*
 * Reads the ad platform lists out of the online config. Each ad type's enum name is used as the
 * config key, and its value is parsed as a JSON array. Each array entry either becomes an
 * AdsConfigEntity or is searched for one platform's parameter. Missing or broken config gives
 * empty results, not exceptions.
 */
package com.drateno.advert.onlineconfig;

import android.text.TextUtils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 读取在线参数中的广告部分。每个广告类型的参数名(如"Platform_InterstitialAd")对应一个JSON数组，
 * 每项是一个广告平台：{"advertCode":"gdt","ratio":"1","maxShowTimes":"-1", 以及该平台在此类型下的id，
 * 如"ad_gdt_app_id":"..."}。
 */
public class Yodo1OnlineConfigAgent {

    /**
     * Each constant's name() is the exact config key looked up, so renaming a constant changes
     * which config value is read.
     */
    public enum AdvertType {
        Platform_InterstitialAd, Platform_VideoAd, Platform_BannerAd, Platform_NativeAd, Platform_SplashAd
    }

    /**
     * 该类型配置的广告平台，按配置顺序；每次返回新的可修改列表，没有配置时为空列表
     */
    public static List<AdsConfigEntity> getAdsControl(AdvertType advertType) {
        List<AdsConfigEntity> list = new ArrayList<>();
        JSONArray array = getArray(advertType.name());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects or that lack advertCode are skipped. Codes are
            // lowercased with Locale.ROOT, so "GDT" becomes "gdt" and matches the factory's keys,
            // and a missing ratio or maxShowTimes becomes "-1".
            if (item == null || TextUtils.isEmpty(item.optString("advertCode"))) {
                continue;
            }
            list.add(new AdsConfigEntity(item.optString("advertCode").toLowerCase(Locale.ROOT),
                    item.optString("ratio", "-1"), item.optString("maxShowTimes", "-1")));
        }
        return list;
    }

    /**
     * 该类型下某平台(代码不区分大小写)的参数值，没有时返回""
     */
    public static String getKeyConfigParam(AdvertType advertType, String channelCode, String key) {
        JSONArray array = getArray(advertType.name());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // The first entry with a matching code decides: if it lacks the key, "" is returned
            // even when a later entry for the same code has it.
            if (item != null && item.optString("advertCode").equalsIgnoreCase(channelCode)) {
                return item.optString(key, "");
            }
        }
        return "";
    }

    /**
     * 在线参数中的JSON数组，没有或无效时为空数组
     */
    public static JSONArray getArray(String key) {
        String value = Yodo1OnlineConfig.getInstance().getConfigParam(key, "");
        try {
            // An empty value and text that fails to parse both give a new empty array, so callers
            // can loop over the result without null checks.
            return TextUtils.isEmpty(value) ? new JSONArray() : new JSONArray(value);
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
