// Stand-in for the Toutiao (Pangle) ad SDK: splash (see TTStandIn). Once its listener is set: show; then
// time over after SHOW_MILLIS, or skip when the user closes it; the user may click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTSplashAd {
    public static final long SHOW_MILLIS = 3000;
    private final View view;
    private AdInteractionListener listener;
    private final Runnable timeOver = new Runnable() {
        public void run() {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            TTStandIn.showing(null, null, null);
            listener.onAdTimeOver();
        }
    };
    private final Runnable click = new Runnable() {
        public void run() {
            listener.onAdClicked(view, 1);
        }
    };
    private final Runnable skip = new Runnable() {
        public void run() {
            TTStandIn.cancel(timeOver);
            listener.onAdSkip();
        }
    };

    TTSplashAd(Context context, String codeId) {
        view = TTStandIn.placeholder(context, "toutiao splash " + codeId, click, skip);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        listener = l;
        TTStandIn.post(new Runnable() {
            public void run() {
                TTStandIn.showing(view, click, skip);
                listener.onAdShow(view, 1);
                TTStandIn.post(timeOver, SHOW_MILLIS);
            }
        }, 0);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
