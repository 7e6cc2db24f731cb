// Stand-in for the GDT (Tencent) ad SDK: a banner that is a plain placeholder view (see
// com.qq.e.comm.GdtStandIn). loadAD answers on the main thread: received, or no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.GdtStandIn;
import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;
    private boolean destroyed;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        addView(GdtStandIn.placeholder(activity, "gdt banner " + posId, new Runnable() {
            public void run() {
            }
        }, null), new LayoutParams(-1, -1));
        setMinimumHeight(100);
    }

    /**
     * Ignored here; the SDK's banner reloads itself every that many seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        GdtStandIn.post(new Runnable() {
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (GdtStandIn.isNoAd()) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                } else {
                    listener.onADReceiv();
                }
            }
        }, 0);
    }

    public void destroy() {
        destroyed = true;
    }
}
