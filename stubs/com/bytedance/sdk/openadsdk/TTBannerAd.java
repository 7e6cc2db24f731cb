// Stand-in for the Toutiao (Pangle) ad SDK: banner (see TTStandIn). Each time its view goes on screen it
// reports show; the user may click it, or close it ("X"), which picks the dislike option.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTBannerAd {
    private final FrameLayout view;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private final Runnable click = new Runnable() {
        public void run() {
            if (listener != null) {
                listener.onAdClicked(view, 1);
            }
        }
    };
    private final Runnable close = new Runnable() {
        public void run() {
            if (dislike != null) {
                // Closing always reports option 0 with a fixed label here, while the Pangle SDK
                // passes the option the user picks in its dislike dialog.
                dislike.onSelected(0, "not interested");
            }
        }
    };

    TTBannerAd(Context context, String codeId) {
        view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                TTStandIn.post(new Runnable() {
                    public void run() {
                        if (listener != null && view.isAttachedToWindow()) {
                            TTStandIn.showing(view, click, close);
                            listener.onAdShow(view, 1);
                        }
                    }
                }, 0);
            }
        };
        view.addView(TTStandIn.placeholder(context, "toutiao banner " + codeId, click, close),
                new FrameLayout.LayoutParams(-1, -1));
        view.setMinimumHeight(100);
    }

    public View getBannerView() {
        return view;
    }

    public void setBannerInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
