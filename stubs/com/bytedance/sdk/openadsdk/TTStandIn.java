// Stand-in for the Toutiao (Pangle) ad SDK, written for this project (not the vendor's code): the
// plain placeholder ad its ads show, and the calls a test or demo makes as the network or the user.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TTStandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean noAd;
    private static View shown;
    private static Runnable shownClick;
    private static Runnable shownClose;

    private TTStandIn() {
    }

    /** While set, every ad request answers an error (no ad). */
    public static void setNoAd(boolean value) {
        noAd = value;
    }

    static boolean isNoAd() {
        return noAd;
    }

    static void post(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** A solid placeholder with a label; tapping it clicks, its "X" closes (when onClose is set). */
    static FrameLayout placeholder(Context context, String label, final Runnable onClick, Runnable onClose) {
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(Color.rgb(90, 30, 40));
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
    static void showing(View ad, Runnable onClick, Runnable onClose) {
        shown = ad;
        shownClick = onClick;
        shownClose = onClose;
    }

    /** The user taps the ad shown now. */
    public static void click() {
        if (shownClick != null) {
            shownClick.run();
        }
    }

    /** The user closes the ad shown now (for a banner: picks "dislike"). */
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
