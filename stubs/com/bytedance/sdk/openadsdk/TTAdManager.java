// Stand-in for the Toutiao (Pangle) ad SDK: ad manager (see TTStandIn).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
