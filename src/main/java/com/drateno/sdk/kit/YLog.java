/*
 * Wraps android.util.Log with one fixed tag and one global on/off switch. The two-argument forms
 * add the given tag to the front of the message rather than using it as the log tag.
 */
package com.drateno.sdk.kit;

import android.util.Log;

/**
 * SDK日志输出，可通过setLogEnabled开关
 */
public class YLog {
    private static final String TAG = "[Drateno]";
    /**
     * On by default, and a single switch for the whole process.
     */
    private static boolean logEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void d(String msg) {
        if (logEnabled) Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logEnabled) Log.d(TAG, tag + " " + msg);
    }

    /**
     * Passes the throwable along so its stack trace is logged too.
     */
    public static void d(String msg, Throwable e) {
        if (logEnabled) Log.d(TAG, msg, e);
    }

    public static void e(String msg) {
        if (logEnabled) Log.e(TAG, msg);
    }

    public static void i(String msg) {
        if (logEnabled) Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (logEnabled) Log.i(TAG, tag + " " + msg);
    }

    public static void v(String msg) {
        if (logEnabled) Log.v(TAG, msg);
    }

    public static void w(String msg) {
        if (logEnabled) Log.w(TAG, msg);
    }
}
