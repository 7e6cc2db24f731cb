/*
 * Static wrapper around AppLog event reporting. initialize builds an InitConfig and starts AppLog
 * only in the app's main process, then sets a shared static flag. Every other method checks that
 * flag first and does nothing until it is set; getters return null, and getAbTestConfigs returns
 * an empty string. Calls made before a successful initialize are dropped, not queued. The event
 * methods log their arguments and then forward them to AppLog or GameReportHelper.
 */
package com.drateno.ttanalytics;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.drateno.ttanalytics.constants.TTConstants;

import org.json.JSONObject;

public class TTAnalytics {
    /**
     * Becomes true only after AppLog.init returns on the main-process path, and nothing resets it.
     */
    private static boolean initialized = false;
	
    /**
     * Finds this process's name by matching its pid against the running-process list. Returns null
     * if no entry matches, or if anything throws, for example iterating a null list.
     */
    static String getProcessName(Context context) {
        String sCurProcessName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                // The loop does not break, so if several entries matched, the last one would win.
                if (appProcess.pid == pid) {
                    sCurProcessName = appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sCurProcessName;
    }
    public static void initialize
            (String ttAppId, String ttAppName, String ttChannel, boolean debug, boolean encrypt, boolean isGame) {
        // Without an application context, initialization stops here and the flag stays false.
        Context context = TTProvider.getApplication();
        if (context == null) {
            Log.e(TTConstants.TAG, "init fail, context is null");
            return;
        }
        /**
         *  只在主进程中初始化AppLog
         */
        if (context.getPackageName().equals(getProcessName(context))) {
            Log.d(TTConstants.TAG, "AppLog.init");
            Log.d(TTConstants.TAG, "ttAppName:" + ttAppName + ", ttAppId:" + ttAppId + ", ttChannel:" + ttChannel + ", Debug:" + debug+ ", encrypt:" + encrypt + ", isGame:" + isGame);

            InitConfig config = new InitConfig(ttAppId, ttChannel);
            /**
             *  设置上报域名配置
             */
            config.setUriConfig(0);

            //  Debug?
            AppLog.setEnableLog(debug);

            //  数据加密?
            AppLog.setEncryptAndCompress(encrypt);

            //  Game?
            config.setEnablePlay(isGame);

            // 开始初始化
            AppLog.init(context, config);
            // Only this path sets the flag, so in any process other than the main one every later
            // call is a no-op.
            initialized = true;
        }
    }

    /**
     * Parses params as a JSON object first. Any Throwable, from parsing or from AppLog.onEventV3,
     * is caught and logged with the same malformed-JSON message, and the event is dropped.
     */
    public static void onEventV3(String eventId, String params) {
        if (!initialized) { return; }

        try {
            final JSONObject paramsObj = new JSONObject(params);
            Log.d(TTConstants.TAG, "AppLog.onEventV3 start... eventId:" + eventId);
            Log.d(TTConstants.TAG, paramsObj.toString());
            AppLog.onEventV3(eventId, paramsObj);
        } catch (Throwable t) {
            Log.e(TTConstants.TAG, "Could not parse malformed JSON: \"" + params + "\"");
            return;
        }

    }

    /**
     * Passes the object straight through without catching and without logging the parameters.
     */
    public static void onEventV3(String eventId, JSONObject paramsObj) {

        if (!initialized) { return; }

        Log.d(TTConstants.TAG, "AppLog.onEventV3 start... eventId:" + eventId);
        AppLog.onEventV3(eventId, paramsObj);

    }

    /**
     * Returns null before initialization rather than asking AppLog.
     */
    public static String getDid() {
        if (!initialized) return null;

        return AppLog.getDid();
    }

    public static String getUdid() {
        if (!initialized) return null;

        return AppLog.getUdid();
    }

    public static String getSsid() {
        if (!initialized) return null;

        return AppLog.getSsid();
    }

    public static String getUserUniqueID() {
        if (!initialized) return null;

        return AppLog.getUserUniqueID();
    }

    /**
     * 设置用户登录ID
     */
    public static void setUserUniqueID(String userUniqueID) {
        if (!initialized) return;

        AppLog.setUserUniqueID(userUniqueID);
    }

    /**
     * Forwards to GameReportHelper, logging the method and the success flag first.
     */
    public static void setRegister(String method, boolean success) {
        if (!initialized) return;

        Log.d(TTConstants.TAG, "EventUtils.setRegister start...");
        Log.d(TTConstants.TAG, "method:" + method);
        Log.d(TTConstants.TAG, "is_success:" + success);
        GameReportHelper.onEventRegister(method, success);
        Log.d(TTConstants.TAG, "EventUtils.setRegister end...");
    }

    public static void setLogin(String method, boolean success) {
        if (!initialized) return;

        Log.d(TTConstants.TAG, "EventUtils.setLogin start...");
        Log.d(TTConstants.TAG, "method:" + method);
        Log.d(TTConstants.TAG, "is_success:" + success);
        GameReportHelper.onEventLogin(method, success);
        Log.d(TTConstants.TAG, "EventUtils.setLogin end...");
    }

    public static void setAccessAcount(String method, boolean success) {
        if (!initialized) return;

        Log.d(TTConstants.TAG, "EventUtils.setAccessAcount start...");
        Log.d(TTConstants.TAG, "method:" + method);
        Log.d(TTConstants.TAG, "is_success:" + success);
        GameReportHelper.onEventAccessAccount(method, success);
        Log.d(TTConstants.TAG, "EventUtils.setAccessAcount end...");
    }

    /**
     * All eight arguments go to GameReportHelper in the same order; the amount is an int.
     */
    public static void setPurchase(String content_type, String content_name, String content_id, int content_num,
                                   String payment_channel, String currency, boolean is_success, int currency_amount)
    {
        if (!initialized) return;

        Log.d(TTConstants.TAG, "EventUtils.setPurchase start...");
        Log.d(TTConstants.TAG, "content_type:" + content_type + ",content_name:" + content_name + ",content_id:" + content_id + ",content_num:" + content_num +
                ",payment_channel:" + payment_channel + ",currency:" + currency + ",is_success:" + is_success + ",currency_amount:" + currency_amount);
        GameReportHelper.onEventPurchase(content_type, content_name, content_id, content_num, payment_channel, currency, is_success, currency_amount);
        Log.d(TTConstants.TAG, "EventUtils.setPurchase end...");
    }

    /**
     *  A/B 测试
     */
    public static String getAbTestConfigs()
    {
        // Returns "" both before initialization and when AppLog has no config, so a caller cannot
        // tell these two cases apart.
        if (!initialized) return "";

        String result = "";
        JSONObject configs = AppLog.getAbConfig();
        if(configs != null)
        {
            result = configs.toString();
        }
        return result;
    }
}
