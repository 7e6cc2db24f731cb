/*
 * Singleton cache of the online parameters, held as one JSONObject. init keeps the application
 * context and appKey and loads the last saved JSON from shared preferences. getOnlineConfig
 * fetches fresh data from the configured server, replaces the cache and saves it, and
 * getConfigParam reads whatever is cached. init must run before getOnlineConfig, which uses the
 * stored context and appKey.
 */
package com.drateno.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线参数：从在线参数服务器获取游戏的参数(JSON对象)，保存最近一次获取的数据，
 * 之后的启动在获取前即可读取
 */
public class Yodo1OnlineConfig {
    private static final String TAG = "[Yodo1OnlineConfig] ";
    /** drateno_games_config中在线参数服务器地址的键 */
    public static final String KEY_SERVER_URL = "online_config_url";
    private static final String PREFS_KEY = "drateno_online_config";
    public static final int CODE_SUCCESS = 0;
    /**
     * Passed to the listener when the fetch fails but cached data exists.
     */
    public static final int CODE_CACHE = 10;

    private static Yodo1OnlineConfig instance;
    private Context context;
    private String appKey;
    private JSONObject data;

    public static synchronized Yodo1OnlineConfig getInstance() {
        if (instance == null) {
            instance = new Yodo1OnlineConfig();
        }
        return instance;
    }

    /**
     * 保存context和appKey，并读取上次保存的参数
     */
    public void init(Context context, String appKey) {
        // The application context is stored, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        // The cache is loaded only when empty, so a second init does not replace data fetched
        // since the first.
        if (data == null) {
            data = parse(Yodo1SharedPreferences.getString(this.context, PREFS_KEY));
        }
    }

    /**
     * 获取参数，在主线程回调一次：成功为0；失败时有保存的参数为10，否则为错误码
     */
    public void getOnlineConfig(final Yodo1OnlineConfigListener listener) {
        Yodo1PropertiesUtils.getInstance().initProperties(context);
        String url = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_SERVER_URL) + "/config/getData";
        Map<String, String> params = new HashMap<>();
        params.put("game_appkey", appKey);
        Yodo1HttpManage.getInstance().get(url, params, new HttpStringListener(url) {
            @Override
            public void onSuccess(int code, String message, JSONObject response) {
                JSONObject fetched = response.optJSONObject("data");
                // A response without a data object keeps the old cache and still reports success
                // with it, or with "" if there is no cache.
                if (fetched != null) {
                    data = fetched;
                    Yodo1SharedPreferences.put(context, PREFS_KEY, fetched.toString());
                }
                listener.getDataFinish(CODE_SUCCESS, data == null ? "" : data.toString());
            }

            @Override
            public void onFailure(int code, String message) {
                YLog.d(TAG + "get online config failed: " + code + ", " + message);
                if (data == null) {
                    // With no cached data, the server's error code is passed on with an empty
                    // string.
                    listener.getDataFinish(code, "");
                } else {
                    listener.getDataFinish(CODE_CACHE, data.toString());
                }
            }
        });
    }

    public String getConfigParam(String key, String defaultValue) {
        // A null cache or a missing key returns defaultValue; Yodo1GameUtils passes null here so
        // that it can fall back to the local config.
        if (data == null || !data.has(key)) {
            return defaultValue;
        }
        return data.optString(key, defaultValue);
    }

    private static JSONObject parse(String json) {
        // Empty or unparsable saved text gives null, which leaves the cache empty.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
