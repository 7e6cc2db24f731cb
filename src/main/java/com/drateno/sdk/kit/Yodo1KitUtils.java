/*
 * Builds a local notification from a broadcast intent. The title and text come from the intent's
 * extras, and a system icon is used when the app has no icon of its own.
 */
package com.drateno.sdk.kit;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 本地推送通知，标题和内容取自广播的extras "title"、"content"
 */
public class Yodo1KitUtils {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";

    /**
     * contentIntent runs when the user taps the notification, which then dismisses itself. A
     * missing extra gives a null title or text.
     */
    public static Notification getNotification(Context context, Intent intent, PendingIntent contentIntent, String channelId) {
        // channels exist from API 26 (O); the caller creates one only there
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        return builder
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_CONTENT))
                .setSmallIcon(context.getApplicationInfo().icon > 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
    }
}
