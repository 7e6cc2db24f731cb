/*
 * Records analytics events only as debug log lines through YLog, so nothing is recorded while
 * logging is switched off.
 */
package com.drateno.sensor;

import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;

/**
 * 产品分析事件，写入日志
 */
public class Yodo1Sensor {
    private static final String TAG = "[Yodo1Sensor] ";

    public static void track(String eventName, JSONObject properties) {
        YLog.d(TAG + eventName + ": " + properties);
    }
}
