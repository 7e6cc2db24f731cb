/*
 * Tracks app sessions and foreground time for analytics, and forwards launches, events and
 * periodic uploads to a Yodo1AnalyticsForDrateno helper. initSDK must succeed first, since every
 * other entry point returns early until it sets isInitialized; it also registers the instance for
 * activity lifecycle callbacks, which turn a move to background and a return from it into onPause
 * and onResume. Two Timers post messages to a Handler: one triggers the helper upload every five
 * minutes, the other adds elapsed seconds to the session duration every five seconds. Session id,
 * duration and last tick time live in static fields and are mirrored in shared preferences so a
 * later launch or resume can read them.
 */
package com.drateno.plugin.dmp.drateno.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Yodo1AnalyticsManage implements Application.ActivityLifecycleCallbacks {
    /**
     * 定时上传数据，间隔5分钟
     */
    private static final int WHAT_REFRESH_DATA_IMMEDIATE = 5000;
    /**
     * 定时刷新数据，间隔5秒
     */
    private static final int WHAT_REFRESH_DATA_TIMED = 5001;
    /**
     * App切到后台时停止定时器
     */
    private static final int WHAT_REFRESH_CLOSE_HANDLER = 5002;
    private static final String TAG = "[Yodo1AnalyticsManage] ";
    private static Timer timer;
    private static TimerTask task;
    private static Timer refreshTimer;
    private static TimerTask refreshTask;
    private static Yodo1AnalyticsManage instance;
    private static Activity mActivity;
    private static Yodo1Handler handler;
    /**
     * UTC milliseconds of the last duration tick, saved as "terminaltime"; onResume compares it
     * with the resume time to decide on a new session.
     */
    private static long terminalTime;
    /**
     * Start of the interval not yet counted into duration; reset on init, on resume and after each
     * tick.
     */
    private static long launchTime;
    private static String sessionId;
    private static Yodo1AnalyticsForDrateno helper = new Yodo1AnalyticsForDrateno();
    /**
     * Session foreground time in whole seconds, saved as the string "duration".
     */
    private static long duration = 0;
    /**
     * Set when onResume starts a session, so the next tick replaces duration instead of adding to
     * it.
     */
    private static boolean newSession = false;
    /**
     * Set when the app is seen in background and cleared by onResume; while it is false, onResume
     * ignores resumes.
     */
    private static boolean hasBeenInBackground = false;
    private String deviceId;
    private boolean isInitialized = false;

    /**
     * Creates the shared instance lazily on the first call and returns the same one afterwards.
     */
    public static Yodo1AnalyticsManage getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsManage();
        }
        return instance;
    }

    /**
     * 初始化sdk
     *
     * @param activity 上下文
     * @param appKey   appKey
     */
    public void initSDK(Activity activity, String appKey) {
        YLog.d(TAG + "initSDK...");
        // The switch comes from online config and defaults to "on". Only the exact value "off"
        // turns analytics off, and it leaves isInitialized false so all other calls do nothing.
        String isOpen = Yodo1OnlineConfig.getInstance().getConfigParam("Yodo1AnalyticSwitch", "on");
        if (isOpen.equals("off")) {
            YLog.d(TAG + "Yodo1数据统计关闭");
            return;
        }
        if (isInitialized) {
            YLog.d(TAG + "重复 initSDK ");
            return;
        }
        mActivity = activity;
        // With no looper argument, the handler binds to the looper of the thread calling initSDK,
        // so timer messages and duration updates run there rather than on the timer threads.
        handler = new Yodo1Handler(mActivity);
        mActivity.getApplication().registerActivityLifecycleCallbacks(this);
        deviceId = Yodo1DeviceUtils.getDeviceId(activity);
        launchTime = Yodo1CommonUtils.getUTCTime();
        // The previous run's session id and duration are read before the stored id is overwritten,
        // so the launch event can report them.
        String lastTimeSessionId = Yodo1SharedPreferences.getString(mActivity, "sessionid");
        String lastTimeDuration = Yodo1SharedPreferences.getString(mActivity, "duration");
        // The id is the device id followed by the launch time in milliseconds; for example, device
        // "abc" and time 1700 give "abc1700".
        sessionId = generateSessionId(deviceId, "" + launchTime);
        Yodo1SharedPreferences.put(mActivity, "sessionid", sessionId);
        // On a first run nothing is stored yet, so the new session is reported as its own
        // predecessor.
        if (TextUtils.isEmpty(lastTimeSessionId)) {
            lastTimeSessionId = sessionId;
        }
        helper.initSDK(activity, appKey);
        helper.saveLaunchEvent(activity, "" + launchTime, sessionId, lastTimeSessionId, lastTimeDuration);
        isInitialized = true;
        YLog.d(TAG + "initSDK Complete,启动定时器");
        // Both timers start here and again on each resume; onPause cancels them through
        // closeUpdate.
        startUpdate();
        refreshDate();
    }

    public void onResume(Activity context) {
        if (!isInitialized) {
            return;
        }
        boolean isNeedNewSession = false;

        // The flag is set to true only when the app goes to the background, and cleared here, so
        // this returns early unless a background transition was recorded since the last resume.
        if (!hasBeenInBackground) {
            YLog.d(TAG + "onResume... " + " 应用没有到过后台 不处理 resume");
            return;
        } else {
            YLog.d(TAG + "onResume...");
            hasBeenInBackground = false;
        }
        try {
            String lastTimeDurationStr = "";//额外变量方便log
            String lastTimeSessionIdStr = "";//额外变量方便log
            // The resume time becomes the start of the next counted interval.
            launchTime = Yodo1CommonUtils.getUTCTime();
            sessionId = Yodo1SharedPreferences.getString(mActivity, "sessionid");
            String sTime = Yodo1SharedPreferences.getString(mActivity, "terminaltime");
            terminalTime = Yodo1CommonUtils.getLongValues(sTime);
            sTime = Yodo1SharedPreferences.getString(mActivity, "duration");
            duration = Yodo1CommonUtils.getLongValues(sTime);
            // A new session starts when more than 30 seconds passed since the last tick or no id
            // is stored; for example, a last tick at 100000 ms and a resume at 131000 ms give
            // 31000 > 30000.
            if (launchTime - terminalTime > 30 * 1000 || TextUtils.isEmpty(sessionId)) {
                isNeedNewSession = true;
            }
            YLog.d(TAG + "Need new session id ？ : " + isNeedNewSession);
            if (isNeedNewSession) {
                //1.标记新的session
                lastTimeSessionIdStr = sessionId;
                // sTime still holds the stored duration string here, so the old session's duration
                // is reported together with the old id.
                lastTimeDurationStr = sTime;
                sessionId = generateSessionId(deviceId, "" + Yodo1CommonUtils.getUTCTime());
                Yodo1SharedPreferences.put(mActivity, "sessionid", sessionId);
                duration = 0;
                Yodo1SharedPreferences.put(mActivity, "duration", "0");
                newSession = true;
                YLog.d(TAG + "onResume saveLaunchEvent lastDuration : " + lastTimeDurationStr + " ,  lastTimeSessionId : " + lastTimeSessionIdStr);
                YLog.d(TAG + "onResume newSession , sessionId : " + sessionId);
                //2.重新开始统计session事件
                helper.saveLaunchEvent(context, "" + launchTime, sessionId, lastTimeSessionIdStr, lastTimeDurationStr);
            }
            // Restarts both timers that onPause cancelled.
            startUpdate();
            refreshDate();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public void onPause(Activity context) {
        if (!isInitialized) {
            return;
        }
        // While SysUtils still reports the app in foreground, the pause is ignored, so switching
        // between activities does not stop timing.
        if (SysUtils.isAppOnForeground(context)) {
            YLog.d(TAG + "应用在前台, 不处理onPause");
            return;
        } else {
            hasBeenInBackground = true;
            YLog.d(TAG + "onPause...");
        }
        // The final tick runs before the timers are cancelled. If the app is still reported in
        // background, toBackRefreshDate only posts the close message and adds no time.
        toBackRefreshDate();
        closeUpdate();
    }

    public void onDestroy(Activity context) {
        if (!isInitialized) {
            return;
        }
        YLog.d(TAG + "onDestroy...");
        if (helper != null) {
            helper.onDestroy(context);
        }
    }

    public void onEvent(final String eventId, final HashMap<String, Object> eventData) {
        if (!isInitialized) {
            return;
        }
        // Each event gets its own short-lived thread, so the caller is not blocked by the helper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The helper call may need a Looper on this thread. The looper is quit before
                // loop(), which then runs what is already posted and returns, so the thread ends.
                Looper.prepare();
                if (helper != null) {
                    helper.onEvent(sessionId, eventId, eventData);
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    private static String generateSessionId(String deviceId, String utcDateTime) {
        return deviceId + utcDateTime;
    }

    //app 切到后台的时候更新数据 并关闭定时器
    private static void toBackRefreshDate() {
        // In background the interval is not counted; a close message is posted so that closeUpdate
        // runs on the handler thread.
        if (!SysUtils.isAppOnForeground(mActivity)) {
            YLog.d(TAG + "onPause  应用在后台 停止数据刷新");
            handler.sendEmptyMessage(WHAT_REFRESH_CLOSE_HANDLER);
            hasBeenInBackground = true;
        } else {
            //sdk 统计时长
            terminalTime = Yodo1CommonUtils.getUTCTime();
            // Integer division keeps whole seconds: launchTime 1000 and terminalTime 6500 give 5.
            long elapsedSeconds = (terminalTime - launchTime) / 1000; //转化成秒
            // Moving the start forward keeps the next tick from counting the same interval again.
            launchTime = terminalTime; //更新前台启动时间

            if (newSession) { //新session
                duration = elapsedSeconds;
                newSession = false;
            } else {
                duration = duration + elapsedSeconds;
            }
            YLog.d(TAG + "total duration: " + duration + " seconds");
            // Both values are saved on every tick so that onResume and the next initSDK read the
            // latest state.
            Yodo1SharedPreferences.put(mActivity, "duration", String.valueOf(duration));
            Yodo1SharedPreferences.put(mActivity, "terminaltime", String.valueOf(terminalTime));
        }
    }

    private void startUpdate() {
        task = new TimerTask() {
            @Override
            public void run() {
                YLog.d(TAG + "发送数据");
                Message message = new Message();
                message.what = WHAT_REFRESH_DATA_IMMEDIATE;
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        YLog.d(TAG + "开启定时上传");
        // The first run comes after 5 seconds, then every 5 minutes; the task only posts a
        // message, so the upload itself runs on the handler's thread.
        timer.schedule(task, 5000, 5 * 60 * 1000);
    }

    private void refreshDate() {
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = WHAT_REFRESH_DATA_TIMED;
                handler.sendMessage(message);
            }
        };
        refreshTimer = new Timer();
        // The first tick comes after 1 second, then every 5 seconds, so duration advances in steps
        // of about 5 seconds.
        refreshTimer.schedule(refreshTask, 1000, 1000 * 5);
    }

    private static void closeUpdate() {
        // Queued messages are removed so that a tick already posted does not run after the timers
        // stop.
        handler.removeMessages(WHAT_REFRESH_DATA_IMMEDIATE);
        handler.removeMessages(WHAT_REFRESH_DATA_TIMED);

        // Fields are nulled after cancel so repeated calls do nothing. startUpdate then creates
        // fresh Timers, since a cancelled Timer cannot schedule again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    private boolean isMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // An activity counts as main when its class name equals the main class name from
        // Yodo1SdkUtils.
        String mainAct = Yodo1SdkUtils.getMainClassName(activity);
        if (activity.getClass().getName().equals(mainAct)) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The main activity is skipped here; only other activities, seen while the app is in
        // foreground, drive onResume.
        if (isMainActivity(activity)) {
            return;
        }
        if (SysUtils.isAppOnForeground(activity)) {
            YLog.d(TAG + "触发onActivityResumed的activity = " + activity.getClass().getSimpleName());
            onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    //应用退至后台时会触发onActivityStopped
    @Override
    public void onActivityStopped(Activity activity) {
        // The main activity is skipped here too; a stop of another activity while the app is in
        // background drives onPause.
        if (isMainActivity(activity)) {
            return;
        }
        if (!SysUtils.isAppOnForeground(activity)) {
            YLog.d(TAG + "应用退至后台 触发onActivityStopped的activity = " + activity.getClass().getSimpleName());
            onPause(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Runs the work requested by the timer tasks on the looper of the thread that created it; all
     * three messages act on the static state of the outer class.
     */
    static class Yodo1Handler extends Handler {
        private WeakReference<Activity> weakReference;

        public Yodo1Handler(Activity context) {
            weakReference = new WeakReference<>(context);
        }

        public void handleMessage(Message msg) {
            YLog.d(TAG + "Yodo1Handler  handleMessage  msg.what : " + msg.what);
            switch (msg.what) {
                case WHAT_REFRESH_DATA_IMMEDIATE:
                    helper.Update(helper);
                    break;
                case WHAT_REFRESH_DATA_TIMED:
                    toBackRefreshDate();
                    break;
                case WHAT_REFRESH_CLOSE_HANDLER:
                    closeUpdate();
                    break;
            }
        }
    }
}
