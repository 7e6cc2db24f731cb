// Stand-in for the GDT (Tencent) ad SDK: one native express ad, a placeholder view (see
// com.qq.e.comm.GdtStandIn). render(): render success, exposure; then the user's click and close.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.GdtStandIn;

/**
 * Wraps one placeholder, and render reports success and exposure at once. setAdSize is ignored in
 * this stub, unlike the GDT SDK, which sizes the view by it.
 */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final Runnable click;
    private final Runnable close;
    private boolean destroyed;

    NativeExpressADView(Context context, String label, NativeExpressAD.NativeExpressADListener l) {
        super(context);
        this.listener = l;
        final NativeExpressADView self = this;
        click = new Runnable() {
            public void run() {
                listener.onADClicked(self);
                listener.onADLeftApplication(self);
            }
        };
        close = new Runnable() {
            public void run() {
                listener.onADClosed(self);
            }
        };
        addView(GdtStandIn.placeholder(context, label, click, close), new LayoutParams(-1, -1));
    }

    public void setAdSize(ADSize size) {
    }

    public void render() {
        if (destroyed) {
            listener.onRenderFail(this);
            return;
        }
        listener.onRenderSuccess(this);
        GdtStandIn.showing(this, click, close);
        listener.onADExposure(this);
    }

    public void destroy() {
        destroyed = true;
    }
}
