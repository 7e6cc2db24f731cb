package com.drateno.onlineconfig;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
    public static final int CODE_CACHE = 10;
    public static final int CODE_NETWORK_ERROR = -1;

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
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        if (data == null) {
            data = parse(Yodo1SharedPreferences.getString(this.context, PREFS_KEY));
        }
    }

    /**
     * 在后台线程获取参数，在主线程回调一次
     */
    public void getOnlineConfig(final Yodo1OnlineConfigListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String result;
                try {
                    JSONObject response = new JSONObject(request());
                    code = response.optInt("error_code", CODE_NETWORK_ERROR);
                    JSONObject fetched = response.optJSONObject("data");
                    if (code == CODE_SUCCESS && fetched != null) {
                        data = fetched;
                        Yodo1SharedPreferences.put(context, PREFS_KEY, fetched.toString());
                    }
                } catch (Exception e) {
                    YLog.d(TAG + "get online config failed: " + e);
                    code = CODE_NETWORK_ERROR;
                }
                if (code != CODE_SUCCESS && data != null) {
                    code = CODE_CACHE;
                }
                result = data == null || code != CODE_SUCCESS && code != CODE_CACHE ? "" : data.toString();
                final int finalCode = code;
                final String finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.getDataFinish(finalCode, finalResult);
                    }
                });
            }
        }).start();
    }

    public String getConfigParam(String key, String defaultValue) {
        if (data == null || !data.has(key)) {
            return defaultValue;
        }
        return data.optString(key, defaultValue);
    }

    private String request() throws Exception {
        Yodo1PropertiesUtils.getInstance().initProperties(context);
        String server = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_SERVER_URL);
        String url = Uri.parse(server + "/config/getData").buildUpon()
                .appendQueryParameter("game_appkey", appKey).build().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while (in != null && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static JSONObject parse(String json) {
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
