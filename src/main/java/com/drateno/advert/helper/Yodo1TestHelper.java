/*
 * Shows a dialog that lists each adapter's platform code and SDK version, one per line.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.app.AlertDialog;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.sdk.kit.RR;

import java.util.Map;

/**
 * 测试设备上的调试窗口：列出已有的广告平台及其SDK版本
 */
public class Yodo1TestHelper {

    public static void showTestWindow(final Activity activity) {
        final StringBuilder text = new StringBuilder();
        // The text is built on the calling thread. getAdapters creates the adapters if none exist
        // yet, null entries are skipped, and a version left at its default shows as empty after
        // the colon.
        for (Map.Entry<String, AdapterAdvertBase> entry : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                text.append(entry.getKey()).append(": ").append(entry.getValue().getSDKVesion()).append('\n');
            }
        }
        // The dialog must be created on the UI thread, so only its display is posted there, with
        // the finished text.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(RR.stringTo(activity, "drateno_ads_test_title"))
                        .setMessage(text.toString())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
