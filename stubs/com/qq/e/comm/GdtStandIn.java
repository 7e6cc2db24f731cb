// Stand-in for the GDT (Tencent) ad SDK, written for this project (not the vendor's code): the
// plain placeholder ad its ads show, and the calls a test or demo makes as the network or the user.
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class GdtStandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean noAd;
    private static View shown;
    private static Runnable shownClick;
    private static Runnable shownClose;

    private GdtStandIn() {
    }

    /** While set, every ad request answers "no ad". */
    public static void setNoAd(boolean value) {
        noAd = value;
    }

    public static boolean isNoAd() {
        return noAd;
    }

    /** Answers come later on the main thread, as from a network. */
    public static void post(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** A solid placeholder with a label; tapping it clicks, its "X" closes (when onClose is set). */
    public static FrameLayout placeholder(Context context, String label, final Runnable onClick, final Runnable onClose) {
        final FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(Color.rgb(30, 58, 95));
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        ad.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        ad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClick.run();
            }
        });
        if (onClose != null) {
            TextView x = new TextView(context);
            x.setText("X");
            x.setTextColor(Color.WHITE);
            x.setPadding(24, 24, 24, 24);
            ad.addView(x, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            x.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    close();
                }
            });
        }
        return ad;
    }

    /** Marks the ad the user sees now; click() and close() act on it. */
    public static void showing(View ad, Runnable onClick, Runnable onClose) {
        shown = ad;
        shownClick = onClick;
        shownClose = onClose;
    }

    public static boolean isShowing(View ad) {
        return ad != null && ad == shown;
    }

    /** The user taps the ad shown now. */
    public static void click() {
        if (shownClick != null) {
            shownClick.run();
        }
    }

    /** The user closes the ad shown now: it leaves the screen, then its close is reported. */
    public static void close() {
        Runnable r = shownClose;
        if (shown != null && shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        shown = null;
        shownClick = null;
        shownClose = null;
        if (r != null) {
            r.run();
        }
    }
}
