/*
 * Lifecycle hooks that a share plugin implements so the host app can forward Application creation,
 * Activity lifecycle events, new intents and activity results to it.
 */
package com.drateno.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * 分享插件的生命周期回调，由游戏的Application和Activity转发
 */
public interface ShareLifecycle {
    void onCreateApplication(Application application);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);
}
