// Stand-in for the UMeng analytics SDK (com.umeng.analytics), which no registry serves:
// only the members Yodo1AnalyticsForUMeng calls.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    public static final String SDK_VERSION = "stand-in";

    /**
     * Fixed text here, whatever the context; UMeng returns its actual SDK version.
     */
    public static String getSDKVersion(Context context) {
        return SDK_VERSION;
    }
}
