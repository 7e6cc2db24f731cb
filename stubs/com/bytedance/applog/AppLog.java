// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog.AppLog), which no registry serves.
// init keeps its config and makes the device ids; events are recorded as "name {json}" in order;
// the user id is kept. With no server there is no A/B config.
package com.bytedance.applog;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLog {
    private static InitConfig config;
    private static String did;
    private static String udid;
    private static String ssid;
    private static String userUniqueId;
    private static final List<String> events = new ArrayList<String>();

    public static synchronized void init(Context context, InitConfig initConfig) {
        config = initConfig;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        udid = androidId != null ? androidId : UUID.randomUUID().toString();
        did = UUID.randomUUID().toString();
        ssid = UUID.randomUUID().toString();
    }

    public static synchronized InitConfig getInitConfig() {
        return config;
    }

    public static void setEnableLog(boolean enable) {
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        events.add(event + " " + params);
    }

    /** The events sent so far. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    public static synchronized void clearEvents() {
        events.clear();
    }

    public static synchronized String getDid() {
        return did;
    }

    public static synchronized String getUdid() {
        return udid;
    }

    public static synchronized String getSsid() {
        return ssid;
    }

    public static synchronized String getUserUniqueID() {
        return userUniqueId;
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /** The A/B config comes from the server; there is none here. */
    public static JSONObject getAbConfig() {
        return null;
    }
}
