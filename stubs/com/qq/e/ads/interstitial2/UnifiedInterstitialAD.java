// Stand-in for the GDT (Tencent) ad SDK: full-screen interstitial showing a placeholder (see
// com.qq.e.comm.GdtStandIn). Load: received, cached (or no ad). Show: opened, exposure; then the
// user's click (clicked, left application) and close (closed).
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.GdtStandIn;
import com.qq.e.comm.util.AdError;

/**
 * showFullScreenAD adds the placeholder to the activity's content and clears loaded, so each
 * successful load allows one show. In this stub the video option and play policy setters do
 * nothing, unlike the GDT SDK, which applies them to video playback.
 */
public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean destroyed;
    private ViewGroup ad;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadFullScreenAD() {
        GdtStandIn.post(new Runnable() {
            public void run() {
                if (destroyed) {
                    return;
                }
                if (GdtStandIn.isNoAd()) {
                    loaded = false;
                    listener.onNoAD(new AdError(5004, "no ad"));
                } else {
                    loaded = true;
                    listener.onADReceive();
                    listener.onVideoCached();
                }
            }
        }, 0);
    }

    public void showFullScreenAD(Activity activity) {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        Runnable click = new Runnable() {
            public void run() {
                listener.onADClicked();
                listener.onADLeftApplication();
            }
        };
        Runnable close = new Runnable() {
            public void run() {
                listener.onADClosed();
            }
        };
        ad = GdtStandIn.placeholder(activity, "gdt interstitial " + posId, click, close);
        activity.addContentView(ad, new ViewGroup.LayoutParams(-1, -1));
        GdtStandIn.showing(ad, click, close);
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (GdtStandIn.isShowing(ad)) {
            GdtStandIn.close();
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
