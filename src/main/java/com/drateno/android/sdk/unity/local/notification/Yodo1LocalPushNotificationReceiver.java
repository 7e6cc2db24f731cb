/*
 * Posts a local notification when a broadcast arrives, but only while the app is not in the
 * foreground. onReceive hands the intent to doNotification, which runs the work on an AsyncTask
 * background thread. That task resolves the package's launch activity and wraps an intent for it
 * in a PendingIntent. On Android O and later it also creates a notification channel per id, then
 * posts the notification built by Yodo1KitUtils under the intent's "id" extra. Any exception on
 * that path is caught and printed, and no notification appears.
 */
package com.drateno.android.sdk.unity.local.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1KitUtils;

public class Yodo1LocalPushNotificationReceiver extends BroadcastReceiver{

    private static final String TAG = Yodo1LocalPushNotificationReceiver.class.getSimpleName();
    /**
     * Reassigned on the background thread each time a notification is processed, and read only
     * inside that same task.
     */
    private NotificationManager mManager;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null intent is only logged and nothing is scheduled.
        if(intent == null){
            Log.e(TAG, "Drateno Notification intent is null");
        }else{
            doNotification(context, intent);
        }
    }

    /**
     * 应用不在前台时，在后台线程中发出本地通知，点击通知打开启动Activity
     * @param context
     * @param intent
     */
    private void doNotification(final Context context, final Intent intent) {
        YLog.i("Yodo1SDK, Unity call Android --- doNotification ...");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.i(TAG, "doInBackground(Params... params) called");
                mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // When the app is visible the task returns without posting anything.
                boolean isOnForeground = SysUtils.isAppOnForeground(context);
                if (!isOnForeground) {
                    try {
                        // A missing "id" extra gives notification id 1, while the channel id below
                        // defaults to "0".
                        int notifyID = intent.getIntExtra("id", 1);

                        String activityName = getMainActivityName(context);
                        Class<?> clazz = Class.forName(activityName);
                        Intent launchIntent = new Intent(context.getApplicationContext(), clazz);
                        // SINGLE_TOP with CLEAR_TOP brings an existing instance of the launch
                        // activity forward instead of stacking a new one.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Request code 0 and the same target component every time mean all these
                        // notifications share one PendingIntent, which FLAG_UPDATE_CURRENT
                        // refreshes rather than replaces.
                        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        String channelId = String.valueOf(intent.getIntExtra("id", 0));
                        String channelName = channelId;
                        // Notification channels exist only from API 26, and the channel's visible
                        // name is its numeric id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            /* 创建一个NotificationChannel */
                            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                            mManager.createNotificationChannel(channel);
                        }

                        mManager.notify(notifyID, Yodo1KitUtils.getNotification(context, intent, pendingNotificationIntent, channelId));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * Returns the launcher activity's class name, or the empty string when the package has no
     * launch intent or the lookup throws. In that case Class.forName in doNotification throws and
     * the notification is skipped.
     */
    private String getMainActivityName(Context context) {
        String mainAct = "";
        try {
            PackageManager pkgMgr = context.getApplicationContext().getPackageManager();
            Intent mainIntent = pkgMgr.getLaunchIntentForPackage(context.getPackageName());
            mainAct = mainIntent.getComponent().getClassName();
        }catch (Exception e){}

        return mainAct;
    }
}
