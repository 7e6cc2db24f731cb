// Stand-in for the GDT (Tencent) ad SDK: splash showing a placeholder (see
// com.qq.e.comm.GdtStandIn). fetchAndShowIn answers on the main thread: loaded, present, exposure,
// tick; dismissed after the show time, or at once when the user closes (skips) it. No ad: onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.GdtStandIn;
import com.qq.e.comm.util.AdError;

/**
 * In this stub fetchDelay sets how long the splash stays up before it is dismissed, and onADTick
 * is called once with that value. In the GDT SDK, fetchDelay is the timeout for fetching the ad.
 */
public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final int showMillis;

    public SplashAD(Activity activity, View container, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        this.showMillis = fetchDelay;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        GdtStandIn.post(new Runnable() {
            public void run() {
                if (GdtStandIn.isNoAd()) {
                    listener.onNoAD(new AdError(4005, "no ad"));
                    return;
                }
                final View[] ad = new View[1];
                final Runnable timeOver = new Runnable() {
                    public void run() {
                        if (GdtStandIn.isShowing(ad[0])) {
                            GdtStandIn.close();
                        }
                    }
                };
                Runnable click = new Runnable() {
                    public void run() {
                        listener.onADClicked();
                    }
                };
                Runnable skip = new Runnable() {
                    public void run() {
                        GdtStandIn.cancel(timeOver);
                        listener.onADDismissed();
                    }
                };
                ad[0] = GdtStandIn.placeholder(activity, "gdt splash " + posId, click, skip);
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                container.addView(ad[0], new ViewGroup.LayoutParams(-1, -1));
                GdtStandIn.showing(ad[0], click, skip);
                listener.onADPresent();
                listener.onADExposure();
                listener.onADTick(showMillis);
                GdtStandIn.post(timeOver, showMillis);
            }
        }, 0);
    }
}
