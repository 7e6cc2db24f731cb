// Stand-in for the Toutiao (Pangle) ad SDK: rewarded video (see TTStandIn). Show: show; after PLAY_MILLIS
// the video completes and the reward is verified; the user may click; closing reports skipped
// (before the end, no reward) and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.ViewGroup;

public class TTRewardVideoAd {
    public static final long PLAY_MILLIS = 5000;
    private final String codeId;
    private RewardAdInteractionListener listener;
    private boolean complete;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public void showRewardVideoAd(Activity activity) {
        final Runnable end = new Runnable() {
            public void run() {
                complete = true;
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "reward");
            }
        };
        Runnable click = new Runnable() {
            public void run() {
                listener.onAdVideoBarClick();
            }
        };
        Runnable close = new Runnable() {
            public void run() {
                TTStandIn.cancel(end);
                if (!complete) {
                    listener.onSkippedVideo();
                }
                listener.onAdClose();
            }
        };
        ViewGroup ad = TTStandIn.placeholder(activity, "toutiao rewarded video " + codeId, click, close);
        activity.addContentView(ad, new ViewGroup.LayoutParams(-1, -1));
        TTStandIn.showing(ad, click, close);
        listener.onAdShow();
        TTStandIn.post(end, PLAY_MILLIS);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name);

        void onSkippedVideo();
    }
}
