/*
 * Static entry point for games that forwards each call to the Yodo1AdvertHelper singleton. The
 * privacy setters share one Yodo1Privacy object: each changes one field and passes the whole
 * object on again, so earlier choices carry over. startSplashAd prepares the splash list once per
 * process and opens the splash screen every time it is called.
 */
package com.drateno.advert.open;

import android.app.Activity;
import android.content.Intent;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.factory.Yodo1SplashAdActivity;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

/**
 * 广告对外接口
 */
public class Yodo1Advert {
    /** true时非WIFI网络下也预加载激励视频 */
    public static boolean loadAdForTypeMobile;

    /**
     * One object for the whole process; the setters change it in place rather than build a new
     * one.
     */
    private static final Yodo1Privacy privacy = new Yodo1Privacy();
    /**
     * Static, so the splash preparation runs only on the first startSplashAd call in the process.
     */
    private static boolean splashListBuilt = false;

    /** 在游戏主界面中调用 */
    public static void initSDK(Activity activity, String appKey) {
        Yodo1AdvertHelper.getInstance().init(activity, appKey);
    }

    public static void setOnLog(boolean enable) {
        YLog.setLogEnabled(enable);
    }

    /** 隐私设置须在initSDK之前调用 */
    public static void setUserConsent(boolean consent) {
        // Consent, age restriction and do-not-sell each update the shared object and send it
        // again, so calling two setters leaves both values set.
        privacy.setHasUserConsent(consent);
        Yodo1AdvertHelper.getInstance().setPrivacy(privacy);
    }

    public static void setTagForUnderAgeOfConsent(boolean underAge) {
        privacy.setAgeRestrictedUser(underAge);
        Yodo1AdvertHelper.getInstance().setPrivacy(privacy);
    }

    public static void setDoNotSell(boolean doNotSell) {
        privacy.setDoNotSell(doNotSell);
        Yodo1AdvertHelper.getInstance().setPrivacy(privacy);
    }

    public static void showVideo(Activity activity, String placementId, VideoCallback callback) {
        // The placement id and callback go straight to the helper; nothing is checked here.
        Yodo1AdvertHelper.getInstance().showVideoAd(activity, placementId, callback);
    }

    public static boolean videoIsReady(Activity activity) {
        return Yodo1AdvertHelper.getInstance().videoAdIsLoaded(activity);
    }

    public static void showInterstitial(Activity activity, String placementId, InterstitialCallback callback) {
        Yodo1AdvertHelper.getInstance().showInterstitialAd(activity, placementId, callback);
    }

    public static boolean interstitialIsReady(Activity activity) {
        return Yodo1AdvertHelper.getInstance().interstitialAdIsLoaded(activity);
    }

    public static void showBanner(Activity activity, String placementId, BannerCallback callback) {
        Yodo1AdvertHelper.getInstance().showBanner(activity, placementId, callback);
    }

    public static void setBannerAlign(Activity activity, int align) {
        Yodo1AdvertHelper.getInstance().setBannerAlign(activity, align);
    }

    /** 隐藏Banner并停止轮播 */
    public static void hideBanner(Activity activity) {
        Yodo1AdvertHelper.getInstance().hideBanner1(activity);
    }

    /** 移除Banner并停止轮播 */
    public static void removeBanner(Activity activity) {
        Yodo1AdvertHelper.getInstance().removeBanner1(activity);
    }

    /** 在当前界面上展示开屏广告(由Yodo1SplashAdActivity调用) */
    public static void showSplash(Activity activity, SplashCallback callback) {
        Yodo1AdvertHelper.getInstance().showSplashAd(activity, callback);
    }

    /**
     * 在游戏界面上打开开屏广告界面。本进程第一次调用时按上次保存的在线参数生成开屏广告列表
     * (计一次启动)；广告关闭或失败后界面自行关闭，回到游戏。
     */
    public static void startSplashAd(Activity activity, String appKey) {
        // The flag is set first, so only the first call initializes the online config with this
        // activity and passes the activity to onCreateApplication; later calls go straight to
        // opening the screen.
        if (!splashListBuilt) {
            splashListBuilt = true;
            Yodo1OnlineConfig.getInstance().init(activity, appKey);
            Yodo1AdvertHelper.getInstance().onCreateApplication(activity);
        }
        // Every call starts a new Yodo1SplashAdActivity on top of the given activity.
        activity.startActivity(new Intent(activity, Yodo1SplashAdActivity.class));
    }
}
