/*
 * Places a banner view over an activity's content, with a gravity built from an align bit mask,
 * after first detaching the view from any earlier parent.
 */
package com.drateno.advert.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 把Banner放到界面上。align为以下位的组合：1 左，2 水平居中，4 右，8 上，16 垂直居中，32 下；
 * 例如34(32|2)为底部居中。
 */
public class Yodo1BannerAlign {

    public static void setYodo1BannerLayout(Activity activity, View bannerView, int align) {
        if (activity == null || bannerView == null) {
            return;
        }
        // Detaching first is needed because Android refuses to add a view that already has a
        // parent; calling this twice with the same view simply moves it.
        removeYodo1BannerLayout(activity, bannerView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, toGravity(align));
        activity.addContentView(bannerView, params);
    }

    /** 从界面上移除Banner；不在界面上时什么也不做 */
    public static void removeYodo1BannerLayout(Activity activity, View bannerView) {
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }

    private static int toGravity(int align) {
        // Only bits 1, 4, 8 and 16 are tested. Left wins over right and top wins over centre, with
        // horizontal centre and bottom as the defaults. So 34 (32|2) and 0 both give
        // bottom-centre, and 5 (1|4) gives left.
        int horizontal = (align & 1) != 0 ? Gravity.LEFT
                : (align & 4) != 0 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        int vertical = (align & 8) != 0 ? Gravity.TOP
                : (align & 16) != 0 ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        return horizontal | vertical;
    }
}
