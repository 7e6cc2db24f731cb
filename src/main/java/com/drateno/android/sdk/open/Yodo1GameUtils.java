/*
 * Static helpers for games. One opens a URL with ACTION_VIEW through the application context kept
 * by the OPS builder. The other looks up a config value online first, then in the local
 * properties.
 */
package com.drateno.android.sdk.open;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

/**
 * 游戏工具接口
 */
public class Yodo1GameUtils {
    private static final String TAG = "[Yodo1GameUtils] ";

    /**
     * 打开商店评价页等非http链接(ACTION_VIEW)，需先调用Yodo1Builder.init
     */
    public static void openReviewPage(String url) {
        // The context is null before init; in that case the call logs the URL and returns without
        // opening anything.
        Context context = Yodo1OPSBuilder.getInstance().getApplicationContext();
        if (context == null) {
            YLog.e(TAG + "openReviewPage failed, sdk not init: " + url);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // This flag is needed because an application context is not an Activity, and it starts
            // the new activity in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception, such as no app handling the URL, is logged and not rethrown.
            YLog.e(TAG + "openReviewPage failed: " + e);
        }
    }

    /**
     * 参数值：先取在线参数，没有时取drateno_games_config中的值，都没有返回""
     */
    public static String getConfigParameter(String key) {
        // A null default lets a missing online key fall through to drateno_games_config, and "" is
        // returned only when both sources lack the key.
        String value = Yodo1OnlineConfig.getInstance().getConfigParam(key, null);
        if (value == null) {
            value = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(key);
        }
        return value == null ? "" : value;
    }
}
