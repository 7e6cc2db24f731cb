// Stand-in for the Toutiao (Pangle) ad SDK: ad loader (see TTStandIn). Every load answers later on the main
// thread with a placeholder ad, or with an error while TTStandIn.setNoAd(true).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The Pangle SDK fetches the ad over the network; this stub posts the answer through TTStandIn
     * with no delay, giving a placeholder ad, or error 20001 when TTStandIn.isNoAd() holds.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        TTStandIn.post(new Runnable() {
            public void run() {
                if (TTStandIn.isNoAd()) {
                    listener.onError(20001, "no ad");
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context, slot.getCodeId()));
                }
            }
        }, 0);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        TTStandIn.post(new Runnable() {
            public void run() {
                if (TTStandIn.isNoAd()) {
                    listener.onError(20001, "no ad");
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getCodeId()));
                    // Here cached follows load at once, with no video download between them as
                    // there is in the SDK.
                    listener.onRewardVideoCached();
                }
            }
        }, 0);
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        TTStandIn.post(new Runnable() {
            public void run() {
                if (TTStandIn.isNoAd()) {
                    listener.onError(20001, "no ad");
                } else {
                    listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId()));
                    listener.onFullScreenVideoCached();
                }
            }
        }, 0);
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        TTStandIn.post(new Runnable() {
            public void run() {
                if (TTStandIn.isNoAd()) {
                    listener.onError(20001, "no ad");
                } else {
                    listener.onBannerAdLoad(new TTBannerAd(context, slot.getCodeId()));
                }
            }
        }, 0);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }
}
