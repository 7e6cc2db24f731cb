/*
 * Default channel UI behavior for exit, more games, community and splash logos. Exit confirms at
 * once, more games and community only log and report that they are unsupported, and the logo
 * methods report no channel logo while still showing the own logo. showChannelLogo looks up a
 * drawable by name and fills the given layout with it.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;

/**
 * 渠道UI适配器。默认：没有退出界面(直接确认退出)，没有更多游戏和社区，没有渠道闪屏，显示自有闪屏
 */
public class UIAdapterBase {

    /**
     * 退出，结果回调status：1-确认退出，2-取消
     */
    public void exit(Activity activity, ChannelSDKCallback callback) {
        // A null callback makes exit do nothing. Otherwise it reports status 1 with error 0 and an
        // empty message, which means confirmed.
        if (callback != null) {
            callback.onResult(1, 0, "");
        }
    }

    public void moreGame(Activity activity) {
        YLog.i("[UIAdapterBase] moreGame is not supported by this channel");
    }

    public boolean hasMoreGame() {
        return false;
    }

    /**
     * 社区，不支持时回调status 0
     */
    public void openCommunity(Activity activity, ChannelSDKCallback callback) {
        YLog.i("[UIAdapterBase] community is not supported by this channel");
        if (callback != null) {
            callback.onResult(0, 0, "community is not supported");
        }
    }

    public boolean hasCommunity() {
        return false;
    }

    /**
     * 渠道闪屏的drawable名称，""表示没有渠道闪屏
     */
    public String getChannelLogoName(Context context) {
        return "";
    }

    /**
     * 渠道闪屏之后是否显示自有闪屏
     */
    public boolean isShowYodo1Logo(Context context) {
        return true;
    }

    /**
     * 把名为logoName的drawable铺满显示在layout中
     */
    public void showChannelLogo(Activity activity, FrameLayout layout, String logoName) {
        // RR.drawable gives 0 for a name it cannot find, so a missing or empty logoName logs an
        // error and adds nothing.
        int resId = RR.drawable(activity, logoName);
        if (resId <= 0) {
            YLog.e("[UIAdapterBase] channel logo not found: " + logoName);
            return;
        }
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to the layout's size without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(resId);
        // FrameLayout draws later children above earlier ones, so the logo covers whatever the
        // layout already contains.
        layout.addView(imageView);
    }
}
