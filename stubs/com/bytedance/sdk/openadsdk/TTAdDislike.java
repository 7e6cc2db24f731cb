// Stand-in for the Toutiao (Pangle) ad SDK: "dislike" choice on a banner (see TTStandIn).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
