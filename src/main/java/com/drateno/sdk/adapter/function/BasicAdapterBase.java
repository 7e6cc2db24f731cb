/*
 * Empty hooks for the splash screen's pause, resume, destroy and new-intent events. Channel
 * adapters override them to react to those events.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道对闪屏界面生命周期的处理，默认不做任何事
 */
public class BasicAdapterBase {

    public void splashOnPause(Activity activity) {
    }

    public void splashOnResume(Activity activity) {
    }

    public void splashOnDestroy(Activity activity) {
    }

    public void splashOnNewIntent(Activity activity, Intent intent) {
    }
}
