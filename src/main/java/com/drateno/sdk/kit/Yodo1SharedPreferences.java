/*
 * Stores strings and ints in one app-private preferences file that every caller shares.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK私有的SharedPreferences，缺少的键返回""或0
 */
public class Yodo1SharedPreferences {
    private static final String NAME = "drateno_games_sdk";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a value read right
     * away is already current.
     */
    public static void put(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }

    /**
     * A stored 0 cannot be told apart from a missing key.
     */
    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }
}
