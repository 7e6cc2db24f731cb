/*
 * Checks that the local push receiver posts a notification only when an intent arrives while the
 * app's process is not in the foreground. setImportance fakes the running-process list so the
 * receiver sees the chosen importance. The AsyncTask executor is replaced so the receiver's
 * background work finishes inside onReceive. The notification's id, channel, title and tap target
 * are checked against the intent extras and the launcher activity.
 */
package com.drateno.android.sdk.unity.local.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class Yodo1LocalPushNotificationReceiverTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // run the receiver's AsyncTask on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    private void setImportance(int importance) {
        // A single process entry for this package and pid, so the receiver's foreground check sees
        // only the chosen importance.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    private void receive(Intent intent) {
        new Yodo1LocalPushNotificationReceiver().onReceive(app, intent);
        // Idling lets anything the receiver posted to the main thread run before the assertions.
        ShadowLooper.idleMainLooper();
    }

    private static Intent alarm() {
        // Id 7 becomes both the notification id and, as the string "7", the channel id.
        return new Intent().putExtra("id", 7).putExtra("title", "Energy full").putExtra("content", "Come back and play");
    }

    @Test
    public void inBackgroundPostsNotificationWithIdOnItsChannel() {
        // A cached process counts as background, so the alarm is posted.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        receive(alarm());
        Notification notification = notifications.getNotification(7);
        assertNotNull(notification);
        assertEquals("7", notification.getChannelId());
        assertEquals("Energy full", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("7"));
        // a tap opens the launcher activity (the splash)
        assertEquals("com.drateno.android.sdk.view.Yodo1SplashActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void inForegroundOrWithoutIntentPostsNothing() {
        // In the foreground the same alarm posts nothing.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        receive(alarm());
        assertEquals(0, notifications.size());

        // The log is cleared so that only the null-intent call can supply the expected message.
        ShadowLog.clear();
        receive(null);
        assertEquals(0, notifications.size());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.contains("intent is null");
        }
        assertTrue(logged);
    }
}
