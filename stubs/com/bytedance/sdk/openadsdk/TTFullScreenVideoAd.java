// Stand-in for the Toutiao (Pangle) ad SDK: full-screen video (see TTStandIn). Show: show; the video
// completes after PLAY_MILLIS; the user may click; closing reports skipped (before the end) and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.ViewGroup;

public class TTFullScreenVideoAd {
    public static final long PLAY_MILLIS = 5000;
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean complete;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final Runnable end = new Runnable() {
            public void run() {
                complete = true;
                listener.onVideoComplete();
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
        ViewGroup ad = TTStandIn.placeholder(activity, "toutiao interstitial " + codeId, click, close);
        // The Pangle SDK plays the video in an activity of its own; this stub lays a placeholder
        // over the caller's content and calls the video complete after PLAY_MILLIS.
        activity.addContentView(ad, new ViewGroup.LayoutParams(-1, -1));
        TTStandIn.showing(ad, click, close);
        listener.onAdShow();
        TTStandIn.post(end, PLAY_MILLIS);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
