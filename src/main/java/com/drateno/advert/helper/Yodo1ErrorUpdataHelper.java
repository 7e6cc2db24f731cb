/*
 * Keeps ad errors as one newline-joined string in shared preferences. errorCollection appends a
 * formatted line, and reportErrors logs each stored line with the app key and then clears the
 * store. Both methods lock the singleton, so an append cannot slip between a read and the clear.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

/**
 * 收集广告错误并保存(Yodo1SharedPreferences)，下次启动时reportErrors写入日志并清空
 */
public class Yodo1ErrorUpdataHelper {
    private static final String TAG = "[Yodo1ErrorUpdataHelper] ";
    private static final String KEY_ERRORS = "drateno_ad_errors";
    private static final Yodo1ErrorUpdataHelper instance = new Yodo1ErrorUpdataHelper();

    public static Yodo1ErrorUpdataHelper getInstance() {
        return instance;
    }

    public synchronized void reportErrors(Activity activity, String appKey) {
        String errors = Yodo1SharedPreferences.getString(activity, KEY_ERRORS);
        if (TextUtils.isEmpty(errors)) {
            return;
        }
        for (String error : errors.split("\n")) {
            YLog.i(TAG + "appKey: " + appKey + ", " + error);
        }
        // Writing "" is enough to clear the store, because both methods treat an empty value as no
        // errors.
        Yodo1SharedPreferences.put(activity, KEY_ERRORS, "");
    }

    /** 记录一条错误：(activity, 平台代码, yCode, 平台错误码, 信息, 广告类型) */
    public synchronized void errorCollection(Activity activity, String adCode, int yCode, int netWorkCode,
                                             String message, AdvertType advertType) {
        // A stored line looks like "Video [gdt] yCode: 6, netWorkCode: 0, message: timeout"; a
        // message containing a newline would be logged as two lines.
        String error = advertType + " [" + adCode + "] yCode: " + yCode + ", netWorkCode: " + netWorkCode
                + ", message: " + message;
        YLog.d(TAG + "collect " + error);
        String errors = Yodo1SharedPreferences.getString(activity, KEY_ERRORS);
        Yodo1SharedPreferences.put(activity, KEY_ERRORS, TextUtils.isEmpty(errors) ? error : errors + "\n" + error);
    }
}
