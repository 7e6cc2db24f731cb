package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集广告错误，reportErrors时写入日志并清空
 */
public class Yodo1ErrorUpdataHelper {
    private static final String TAG = "[Yodo1ErrorUpdataHelper] ";
    private static final Yodo1ErrorUpdataHelper instance = new Yodo1ErrorUpdataHelper();
    private final List<String> errors = new ArrayList<>();

    public static Yodo1ErrorUpdataHelper getInstance() {
        return instance;
    }

    public synchronized void reportErrors(Activity activity, String appKey) {
        for (String error : errors) {
            YLog.i(TAG + "appKey: " + appKey + ", " + error);
        }
        errors.clear();
    }

    /** 记录一条错误：(activity, 平台代码, yCode, 平台错误码, 信息, 广告类型) */
    public synchronized void errorCollection(Activity activity, String adCode, int yCode, int netWorkCode,
                                             String message, AdvertType advertType) {
        String error = advertType + " [" + adCode + "] yCode: " + yCode + ", netWorkCode: " + netWorkCode
                + ", message: " + message;
        YLog.d(TAG + "collect " + error);
        errors.add(error);
    }
}
