// Stand-in for the GDT (Tencent) ad SDK: rewarded video showing a placeholder (see
// com.qq.e.comm.GdtStandIn). Load: ad loaded, video cached (or error). Show: show, expose; after
// PLAY_MILLIS the video completes and rewards; the user may click, and closes (close).
// Closing before the end gives no reward.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.GdtStandIn;
import com.qq.e.comm.util.AdError;

/**
 * This stub plays no video. showAD puts a placeholder over the activity and only waits the fixed
 * PLAY_MILLIS before it reports completion. In the GDT SDK, completion follows the end of the real
 * video.
 */
public class RewardVideoAD {
    public static final long PLAY_MILLIS = 5000;
    private static final long VALID_MILLIS = 30 * 60 * 1000;
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GdtStandIn.post(new Runnable() {
            public void run() {
                if (GdtStandIn.isNoAd()) {
                    loaded = false;
                    listener.onError(new AdError(5004, "no ad"));
                    return;
                }
                loaded = true;
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        }, 0);
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (!loaded || shown || !(context instanceof Activity)) {
            return;
        }
        shown = true;
        final Runnable end = new Runnable() {
            public void run() {
                listener.onVideoComplete();
                listener.onReward();
            }
        };
        Runnable click = new Runnable() {
            public void run() {
                listener.onADClick();
            }
        };
        Runnable close = new Runnable() {
            public void run() {
                GdtStandIn.cancel(end);
                listener.onADClose();
            }
        };
        ViewGroup ad = GdtStandIn.placeholder(context, "gdt rewarded video " + posId, click, close);
        ((Activity) context).addContentView(ad, new ViewGroup.LayoutParams(-1, -1));
        GdtStandIn.showing(ad, click, close);
        listener.onADShow();
        listener.onADExpose();
        GdtStandIn.post(end, PLAY_MILLIS);
    }
}
