/*
 * UI adapter for the own channel that shows Yodo1ExitDialog on exit and keeps every other behavior
 * at the base defaults.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;

import com.drateno.android.sdk.view.Yodo1ExitDialog;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;

/**
 * 自有渠道UI：退出时弹出Yodo1ExitDialog确认
 */
public class UIAdapterDrateno extends UIAdapterBase {

    @Override
    public void exit(Activity activity, ChannelSDKCallback callback) {
        Yodo1ExitDialog.dialog(activity, callback);
    }
}
