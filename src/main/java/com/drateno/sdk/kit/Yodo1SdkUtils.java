/*
 * Reads named keys from the SDK's basic configuration through the Yodo1PropertiesUtils singleton
 * and returns trimmed values. Every getter goes through getValue, which calls initProperties
 * before each read, so callers of this class make no separate setup call.
 */
package com.drateno.sdk.kit;

import android.content.Context;

/**
 * 读取SDK配置(raw/drateno_games_config)，缺少的键返回""
 */
public class Yodo1SdkUtils {
    public static final String KEY_CHANNEL_CODE = "channel_code";
    public static final String KEY_PUBLISH_CODE = "publish_code";
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_SDK_TYPE = "sdk_type";
    public static final String KEY_MAIN_CLASS = "main_class";
    public static final String KEY_PROJECT_ORIENT = "project_orient";

    /**
     * Each call repeats the initProperties step before reading the key.
     */
    private static String getValue(Context context, String key) {
        Yodo1PropertiesUtils.getInstance().initProperties(context);
        String value = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(key);
        // A null value becomes "" and surrounding whitespace is removed, so for example " 12 " is
        // read as "12".
        return value == null ? "" : value.trim();
    }

    public static String getChannelCode(Context context) {
        return getValue(context, KEY_CHANNEL_CODE);
    }

    public static String getPublishCode(Context context) {
        return getValue(context, KEY_PUBLISH_CODE);
    }

    public static String getSdkVersion(Context context) {
        return getValue(context, KEY_SDK_VERSION);
    }

    public static String getSdkType(Context context) {
        return getValue(context, KEY_SDK_TYPE);
    }

    public static String getMainClassName(Context context) {
        return getValue(context, KEY_MAIN_CLASS);
    }

    public static String getProjectOrient(Context context) {
        return getValue(context, KEY_PROJECT_ORIENT);
    }
}
