/*
 * Bridges one ad network's SDK into the adapter base class, covering its banner, interstitial,
 * rewarded-video and splash formats. Each format follows the same order: an init method reads
 * placement IDs from online config and builds the SDK object, a reload method requests an ad, SDK
 * listener callbacks set the base class's loaded flags and notify the stored reload callback, and
 * a show method checks those flags and forwards display events to the stored ad callback. initSdk
 * must succeed first because every SDK object is built with the shared static APP_ID.
 * Interstitials take one of two paths, chosen by whether the native placement ID is configured.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.banner.Yodo1BannerAlign;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;

import java.util.List;

public class AdvertAdaptergdt extends AdapterAdvertBase{

    /**
     * Prefix on every log line from this adapter, so its output can be filtered from other
     * adapters.
     */
    private static final String TAG = "[AdvertAdaptergdt] ";
    private static final String CHANNEL_CODE = "gdt";

    private static final String KEY_Gdt_APP_ID = "ad_gdt_app_id";
    private static final String KEY_Gdt_BANNER_ID = "ad_gdt_banner_id";
    private static final String KEY_Gdt_INTERSTITIAL_ID = "ad_gdt_interstitial_id";
    private static final String KEY_Gdt_INTERSTITIAL_V2_ID = "ad_gdt_interstitial_id_v2";
    private static final String KEY_Gdt_VIDEO_ID = "ad_gdt_video_id";
    private static final String KEY_Gdt_SPLASH_ID = "ad_gdt_splash_id";
    private static final String KEY_Gdt_INTERSTITIAL_CONTROL = "ad_gdt_interstitial_control";
    private static final String KEY_Gdt_INTERSTITIAL_CLOSE = "ad_gdt_interstitial_close";

    private static final String KEY_SPLASH_fetchDelay = "splashads_fetchdelay";

    /**
     * Static, so every instance of the adapter shares the IDs read by the most recent init call;
     * they stay null until the matching init method runs.
     */
    private static String APP_ID;
    private static String BANNER_ID;
    private static String INTERSTITIAL_ID;
    private static String INTERSTITIAL_V2_ID;
    private static String VIDEO_ID;
    private static String SPLASH_ID;

    /**
     * Built once by initBannerAd and reused by showBanner and hideBanner until removeBanner
     * destroys it.
     */
    private BannerView bv;
    /**
     * Alignment value handed to the banner layout helper in showBanner; setBannerAlign overwrites
     * it, and the change applies from the next show.
     */
    private int align = 34;
    /**
     * Seconds between banner refreshes; initBannerAd replaces the default of 15 with the online
     * value before the view is built.
     */
    private int refreshTime = 15;
    /**
     * Passed as the message when showBanner finds no loaded banner; nothing in this class assigns
     * it another value.
     */
    private String errorMsg = "";

    private UnifiedInterstitialAD interstitialADV2;
    private RewardVideoAD rewardVideoAD;
    /**
     * Holds the native interstitial most recently delivered by onADLoaded; showIntersititalAdvert
     * attaches and renders it.
     */
    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;
    /**
     * Size chosen in initInterstitialAd from screen orientation; it is read both when the native
     * ad is requested and when it is shown, so initInterstitialAd has to run before either.
     */
    private ADSize adSize;
    /**
     * Full-screen overlay added to the activity's content view; the native interstitial is placed
     * inside it and cleared when the ad closes.
     */
    private RelativeLayout container;
    /**
     * Splash fetch timeout in milliseconds, recalculated from online config on each splash
     * request.
     */
    private int fetchDelay = 3000;

    /**
     * Listener for the native interstitial path: loading marks the interstitial as ready, and the
     * render, exposure, click and close events go to whichever ad callback the latest show call
     * stored.
     */
    private NativeExpressAD.NativeExpressADListener adInterstitialListener = new NativeExpressAD.NativeExpressADListener() {
        public void onADLoaded(List<NativeExpressADView> adList) {
            YLog.d(TAG + "InterstitialAd onADLoaded");
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
            setInterLoaded(true);
            // Destroys the previously held ad view before it is replaced, so only one native ad is
            // kept at a time.
            if(nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
            // Makes the overlay visible again and empties it, because onADClosed hides it and may
            // leave children behind; the new view is added only later, at show time.
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            if(container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // Only the first ad is kept; reloadInterstitialAdvert asks the SDK for one ad through
            // loadAD(1).
            nativeExpressADView = adList.get(0);
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            YLog.d(TAG + "InterstitialAd onRenderFail");
            if (getIntersititalCallback() != null) {
                getIntersititalCallback().onAdError(6, "Interstitial Ad onRenderFail", getAdvertCode());
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            YLog.d(TAG + "InterstitialAd onRenderSuccess");
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            YLog.d(TAG + "InterstitialAd onADExposure");
            if (getIntersititalCallback() != null) {
                getIntersititalCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            YLog.d(TAG + "InterstitialAd onADClicked");
            if (getIntersititalCallback() != null) {
                getIntersititalCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            YLog.d(TAG + "InterstitialAd onAdClose");
            // Clears and hides the overlay so it stops covering the activity until the next
            // onADLoaded makes it visible again.
            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
            if (getIntersititalCallback() != null) {
                getIntersititalCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onNoAD(AdError adError) {
            YLog.d(TAG + "InterstitialAd onNoAD, " + adError.getErrorMsg());
            setInterLoaded(false);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadFailed(6, adError.getErrorCode(), adError.getErrorMsg(), getAdvertCode());
            }
        }
    };

    /**
     * Listener for the full-screen interstitial path used when no native placement ID is
     * configured; onADReceive marks it loaded, and exposure, click and close are forwarded to the
     * show callback.
     */
    private UnifiedInterstitialADListener adInterstitialV2Listener = new UnifiedInterstitialADListener() {

        @Override
        public void onADReceive() {
            YLog.d(TAG + "InterstitialAdV2 onADReceive");
            YLog.d(TAG + "InterstitialAdV2 interstitialADV@ id == "+INTERSTITIAL_V2_ID);
            // Sets the loaded flag before notifying the caller, so a callback that immediately
            // checks interstitialAdvertIsLoaded sees true.
            setInterLoaded(true);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onVideoCached() {
            YLog.d(TAG + "InterstitialAdV2 onVideoCached");
        }

        @Override
        public void onNoAD(AdError error) {
            YLog.d(TAG + "InterstitialAdV2 onNoAD, reason: " + error.getErrorCode() + " " + error.getErrorMsg());
            setInterLoaded(false);
            if (getReloadInterCallback() != null) {
                // Unlike the native listener, this one reports 0 as the adapter error code; the
                // SDK's code appears only in the log line above.
                getReloadInterCallback().onReloadFailed(6, 0, error.getErrorMsg(), getAdvertCode());
            }
        }

        @Override
        public void onADOpened() {
            YLog.d(TAG + "InterstitialAdV2 onADOpened");
        }

        @Override
        public void onADExposure() {
            YLog.d(TAG + "InterstitialAdV2 onADExposure");
            if (getIntersititalCallback() != null) {
                getIntersititalCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onADClicked() {
            YLog.d(TAG + "InterstitialAdV2 onADClicked");
            if (getIntersititalCallback() != null) {
                getIntersititalCallback().onEvent(2, getAdvertCode());
            }
        }


        @Override
        public void onADLeftApplication() {
            YLog.d(TAG + "InterstitialAdV2 onADLeftApplication");
        }

        @Override
        public void onADClosed() {
            YLog.d(TAG + "InterstitialAdV2 onADClosed");
            if (getIntersititalCallback() != null) {
                getIntersititalCallback().onEvent(0, getAdvertCode());
            }
        }
    };

    /**
     * Rewarded-video listener: the ad counts as loaded only once the video is cached, and closing
     * or an error clears the flag so the next show requires a new reload.
     */
    private RewardVideoADListener videoListener = new RewardVideoADListener() {

        @Override
        public void onADLoad() {
        }

        @Override
        public void onVideoCached() {
            setVideoLoaded(true);
            YLog.d(TAG + "RewardVideoAD onVideoCached");
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onADShow() {
            YLog.d(TAG + "RewardVideoAD onADShow");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onADExpose() {
            YLog.d(TAG + "RewardVideoAD onADExpose");
        }

        // onReward is the only place event 5 is sent, so granting the reward depends on the show
        // callback receiving it.
        @Override
        public void onReward() {
            YLog.d(TAG + "RewardVideoAD onReward");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void onADClick() {
            YLog.d(TAG + "RewardVideoAD onADClick");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onVideoComplete() {
            YLog.d(TAG + "RewardVideoAD onVideoComplete");
        }

        @Override
        public void onADClose() {
            setVideoLoaded(false);
            YLog.d(TAG + "RewardVideoAD onADClose");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onError(AdError adError) {
            setVideoLoaded(false);
            YLog.d(TAG + "RewardVideoAD onError, " + adError.getErrorMsg());
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadFailed(6, adError.getErrorCode(), adError.getErrorMsg(), getAdvertCode());
            }
        }
    };

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (interstitialADV2 != null) {
            interstitialADV2.close();
            interstitialADV2.destroy();
            interstitialADV2 = null;
        }
    }

    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    public String getSDKVesion() {
        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public void initSdk(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (null != initializeCallback) {
            if (isInitialized()) {
                initializeCallback.onInitializeSuccess(getAdvertCode());
            } else {
                // APP_ID is looked up under interstitial, then video, then banner config, and the
                // first non-empty value is used; for example, if only the banner entry holds an
                // ID, the first two lookups return empty and the third sets APP_ID.
                APP_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_Gdt_APP_ID);

                if (TextUtils.isEmpty(APP_ID)) {
                    APP_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_Gdt_APP_ID);
                }

                if (TextUtils.isEmpty(APP_ID)) {
                    APP_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_Gdt_APP_ID);
                }

                // Failure leaves the initialized flag false, so the next call runs the lookups
                // again instead of reporting a cached success.
                if (TextUtils.isEmpty(APP_ID)) {
                    YLog.d(TAG + "Initialize sdk failure, APP_ID is null.");
                    initializeCallback.onInitializeFailed(5, 0, "APP_ID is null", getAdvertCode());
                } else {
                    YLog.d(TAG + "Initialize sdk successful, APP_ID: " + APP_ID);
                    setInitialized(true);
                    initializeCallback.onInitializeSuccess(getAdvertCode());
                }
            }
        }
    }

    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (!isInterInitialized()) {
            if (null != initializeCallback) {
                INTERSTITIAL_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_Gdt_INTERSTITIAL_ID);
                INTERSTITIAL_V2_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_Gdt_INTERSTITIAL_V2_ID);

                // Init succeeds when at least one of the two placement IDs is present; which path
                // is then built depends on isNativeInterstitialAd.
                if (TextUtils.isEmpty(INTERSTITIAL_ID) && TextUtils.isEmpty(INTERSTITIAL_V2_ID)) {
                    YLog.d(TAG + "Initialize interstitial ad failure, INTERSTITIAL_ID and INTERSTITIAL_V2_ID is null");
                    initializeCallback.onInitializeFailed(5, 0, "INTERSTITIAL_ID is null", getAdvertCode());
                } else {
                    YLog.d(TAG + "Initialize interstitial ad successful, INTERSTITIAL_ID: " + INTERSTITIAL_ID + ", INTERSTITIAL_V2_ID: " + INTERSTITIAL_V2_ID);

                    // The native path only prepares the overlay and the size here; the
                    // NativeExpressAD itself is created on each reload.
                    if (isNativeInterstitialAd()) {
                        FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
                        container = new RelativeLayout(activity);
                        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        container.setLayoutParams(containerParams);
                        frameLayout.addView(container);

                        // Portrait uses the full screen width with automatic height; any other
                        // orientation uses a fixed width of 340 with automatic height. The size is
                        // fixed at init and is not recalculated if the orientation later changes.
                        int orientation = activity.getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            YLog.d(TAG + "initInterstitialAd 竖屏广告");
                            adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
                        } else {
                            YLog.d(TAG + "initInterstitialAd 横屏广告");
                            adSize = new ADSize(340, ADSize.AUTO_HEIGHT);
                        }
                    } else {
                        // The full-screen path builds its ad object once, here, and reload only
                        // calls loadFullScreenAD on it; it uses the static APP_ID, so initSdk must
                        // have run first.
                        interstitialADV2 = new UnifiedInterstitialAD(activity, APP_ID, INTERSTITIAL_V2_ID, adInterstitialV2Listener);
                        VideoOption.Builder builder = new VideoOption.Builder();
                        VideoOption option = builder.build();
                        interstitialADV2.setVideoOption(option);
                        // Passing 1 takes the fixed branch of getVideoPlayPolicy, so the policy is
                        // 1 whatever the network state.
                        int placementIdVideoPolicy = getVideoPlayPolicy(1, activity);
                        interstitialADV2.setVideoPlayPolicy(placementIdVideoPolicy);
                    }
                    setInterInitialized(true);
                    initializeCallback.onInitializeSuccess(getAdvertCode());
                }
            }
        }
    }

    /**
     * Treats the literal text "null" the same as an empty ID, so a config that stores that word
     * falls back to the full-screen path.
     */
    private boolean isNativeInterstitialAd(){
        return !TextUtils.isEmpty(INTERSTITIAL_ID)
                && !TextUtils.equals(INTERSTITIAL_ID, "null");
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isInterLoaded();
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        YLog.d(TAG + "Show interstitial ad...");
        setIntersititalCallback(callback);
        if (isNativeInterstitialAd()){
            if (nativeExpressADView != null) {
                nativeExpressADView.setAdSize(adSize);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                nativeExpressADView.setLayoutParams(rlp);
                container.addView(nativeExpressADView);
                nativeExpressADView.render();
            } else {
                if (null != callback) {
                    callback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
                }
            }
        } else {
            if (interstitialADV2 != null) {
                interstitialADV2.showFullScreenAD(activity);
            } else {
                if (null != callback) {
                    callback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
                }
            }
        }
        // Cleared on every show attempt, including the error branches, so
        // interstitialAdvertIsLoaded reports false until the next successful load.
        setInterLoaded(false);
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        YLog.d(TAG + "Loading interstitial ad...");
        setInterLoaded(false);
        setReloadInterCallback(callback);
        if (isNativeInterstitialAd()){
            // A new NativeExpressAD is built on every reload, using the adSize set at init;
            // reloading before initInterstitialAd leaves adSize null.
            nativeExpressAD = new NativeExpressAD(activity, adSize, APP_ID, INTERSTITIAL_ID, adInterstitialListener);
            // Asks the SDK for muted video with auto-play policy 0.
            nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
            nativeExpressAD.loadAD(1);
        } else {
            if (interstitialADV2 != null) {
                interstitialADV2.loadFullScreenAD();
            }
        }
    }

    /**
     * Turns a placement policy into a player policy: 1 and 2 are returned unchanged, 0 becomes 1
     * on Wi-Fi and 2 otherwise, and any other input becomes 0. For example, an input of 0 with
     * Wi-Fi disconnected, or with no Wi-Fi network info, returns 2.
     */
    public static int getVideoPlayPolicy(int placementIdVideoPolicy, Context context) {
        switch (placementIdVideoPolicy) {
            case 0:
                // play automatically only while connected over Wi-Fi
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                    return 1;
                }
                else {
                    return 2;
                }
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (!isVideoInitialized()) {
            if (null != initializeCallback) {
                VIDEO_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_Gdt_VIDEO_ID);
                if (TextUtils.isEmpty(VIDEO_ID)) {
                    YLog.d(TAG + "Initialize rewarded video ad failure, VIDEO_ID is null");
                    initializeCallback.onInitializeFailed(5, 0, "VIDEO_ID is null", getAdvertCode());
                } else {
                    YLog.d(TAG + "Initialize rewarded video ad successful, VIDEO_ID: " + VIDEO_ID);
                    rewardVideoAD = new RewardVideoAD(activity, APP_ID,
                            VIDEO_ID,
                            videoListener);
                    setVideoInitialized(true);
                    initializeCallback.onInitializeSuccess(getAdvertCode());
                }
            }
        }
    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        setVideoCallback(callback);
        YLog.d(TAG + "Showing rewarded video ad...");
        // Three checks in order: loaded and built, not already shown, and not about to expire;
        // each failure reports error 2 with its own message. The callback is used here without a
        // null check.
        if (isVideoLoaded() && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                long delta = 1000;
                // Treats the ad as expired one second early. For example, with an expiry of 100000
                // ms and elapsedRealtime at 99500, 99500 is not below 99000, so the expired error
                // is reported instead of showing the ad.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {//广告展示检查1s过期，单位是ms
                    rewardVideoAD.showAD();
                } else {
                    callback.onAdError(2, "激励视频广告已过期，请再次请求广告后进行广告展示！", getAdvertCode());
                }
            } else {
                // An ad that has already been shown is marked not loaded, so videoAdvertIsLoaded
                // stops reporting it as ready.
                setVideoLoaded(false);
                callback.onAdError(2, "此条广告已经展示过，请再次请求广告后进行广告展示！", getAdvertCode());
            }
        } else {
            callback.onAdError(2, "成功加载广告后再进行广告展示", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        setReloadVideoCallback(reloadCallback);
        YLog.d(TAG + "Loading rewarded video ad...");
        if (rewardVideoAD == null) {
            rewardVideoAD = new RewardVideoAD(activity, APP_ID, VIDEO_ID, videoListener);
        }
        // Cleared before loadAD so that only the next onVideoCached can report readiness again.
        setVideoLoaded(false);
        rewardVideoAD.loadAD();

    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isVideoLoaded();
    }

    @Override
    public void showSplashAdvert(final Activity activity, final Yodo1AdCallback callback) {
        // Splash goes through initSdk first. On init failure the splash callback receives the
        // error.
        initSdk(activity, new Yodo1AdInitializeCallback() {
            @Override
            public void onInitializeSuccess(String code) {
                // The splash ID is read on each call instead of being cached in an init method, so
                // a config change applies to the next splash.
                SPLASH_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_Gdt_SPLASH_ID);
                if (TextUtils.isEmpty(SPLASH_ID)) {
                    YLog.d(TAG + "Initialize splash ad failure, SPLASH_ID is null");
                    callback.onAdError(5, "splash_id is null", getAdvertCode());
                } else {
                    // The online show time is in seconds and is converted to milliseconds; for
                    // example, "5" gives 5000, while a non-numeric value such as "abc" falls back
                    // to 3000.
                    String showTime = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_SplashAdShowTime", "3");
                    try {
                        fetchDelay = Integer.parseInt(showTime) * 1000;
                    } catch (NumberFormatException nfe) {
                        fetchDelay = 3000;
                        YLog.w("gdt fetchDelay exception, default data will be used");
                    }

                    YLog.d(TAG + "Showing splash ad...");

                    // The splash is laid over the activity's content view, and its listener
                    // forwards dismiss, present and click events, plus no-ad errors, straight to
                    // the show callback.
                    ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
                    SplashAD splashAD = new SplashAD(activity, container, APP_ID, SPLASH_ID, new SplashADListener() {
                        @Override
                        public void onADDismissed() {
                            YLog.d(TAG + "SplashAD onADDismissed");
                            callback.onEvent(0, getAdvertCode());
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            YLog.d(TAG + "SplashAD onNoAD, adError: " + adError.getErrorCode());
                            callback.onAdError(3, adError.getErrorMsg(), getAdvertCode());
                        }

                        @Override
                        public void onADPresent() {
                            YLog.d(TAG + "SplashAD onADPresent");
                            callback.onEvent(4, getAdvertCode());
                        }

                        @Override
                        public void onADClicked() {
                            YLog.d(TAG + "SplashAD onADClicked");
                            callback.onEvent(2, getAdvertCode());
                        }

                        @Override
                        public void onADTick(long millisUntilFinished) {
                            YLog.d(TAG + "SplashAD onADTick, millisUntilFinished: " + millisUntilFinished);
                        }

                        @Override
                        public void onADExposure() {
                            YLog.d(TAG + "SplashAD onADExposure");
                        }

                        @Override
                        public void onADLoaded(long expireTimestamp) {
                            YLog.d(TAG + "SplashAD onADLoaded, expireTimestamp: " + expireTimestamp);
                        }


                    }, fetchDelay);
                    // Fetching and showing happen in one call; the SplashAD object is local, so
                    // the adapter keeps no reference to it afterwards.
                    splashAD.fetchAndShowIn(container);
                }
            }

            @Override
            public void onInitializeFailed(int errorCode, int adapterErrorCode, String adapterErrorStr, String channelCode) {
                callback.onAdError(0, adapterErrorStr, channelCode);
            }

        });
    }

    /**
     * Reads the refresh interval and banner ID, then builds, configures and starts loading the
     * banner view; it only reports success when a new view is built here.
     */
    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (!isBannerInitialized()) {
            if (null != initializeCallback) {
                // Integer.parseInt runs on the online value without a fallback, so a non-numeric
                // refresh interval throws NumberFormatException here.
                refreshTime = Integer.parseInt(Yodo1OnlineConfig.getInstance().getConfigParam("Platform_AdsRefreshInterval", "15"));

                BANNER_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_Gdt_BANNER_ID);
                if (TextUtils.isEmpty(BANNER_ID)) {
                    YLog.d(TAG + "Initialize banner ad failure, BANNER_ID is null");
                    initializeCallback.onInitializeFailed(5, 0, "BANNER_ID is null", getAdvertCode());
                } else {
                    YLog.d(TAG + "Initialize interstitial ad successful, BANNER_ID: " + BANNER_ID);

                    if (bv == null) {
                        bv = new com.qq.e.ads.banner.BannerView(activity,
                                com.qq.e.ads.banner.ADSize.BANNER,
                                APP_ID,
                                BANNER_ID);
                        bv.setRefresh(refreshTime);
                        // The listener only flips the loaded flag; showBanner reads that flag, and
                        // no reload callback is notified.
                        bv.setADListener(new AbstractBannerADListener() {
                            @Override
                            public void onNoAD(com.qq.e.comm.util.AdError error) {
                                YLog.d(TAG + "BannerAD onNoAD, error code:" + error.getErrorCode() + ", error message:" + error.getErrorMsg());
                                setBannerLoaded(false);
                            }

                            @Override
                            public void onADReceiv() {
                                YLog.d(TAG + "BannerAD onADReceiv");
                                setBannerLoaded(true);
                            }
                        });
                        // Loading starts straight after init, so a banner can already be loaded
                        // before the first showBanner call.
                        bv.loadAD();
                        setBannerInitialized(true);
                        initializeCallback.onInitializeSuccess(getAdvertCode());
                    }
                }
            }
        }
    }

    /**
     * Needs a non-null callback; it attaches the banner using the current align and sends event 4
     * when loaded, otherwise it reports error 0 with errorMsg.
     */
    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        setBannerCallback(callback);
        if (isBannerLoaded()) {
            YLog.d(TAG + "Showing banner ad...");
            Yodo1BannerAlign.setYodo1BannerLayout(activity, bv, align);
            callback.onEvent(4, getAdvertCode());
        } else {
            callback.onAdError(0, errorMsg, getAdvertCode());
        }
    }

    /**
     * Destroys the banner and drops the view, so the next initBannerAd builds a new one. hideBanner
     * only detaches it, so the same view can be shown again.
     */
    public void removeBanner(Activity activity) {
        YLog.d(TAG + "Remove banner ad...");
        setBannerLoaded(false);
        setBannerInitialized(false);
        if (bv != null) {
            Yodo1BannerAlign.removeYodo1BannerLayout(activity, bv);
            bv.destroy();
            bv = null;
        }
    }

    /**
     * Detaches the view but keeps it and the loaded flag, so a later showBanner can attach the
     * same banner again.
     */
    public void hideBanner(Activity activity) {
        YLog.d(TAG + "Hide banner ad...");
        if (bv != null) {
            Yodo1BannerAlign.removeYodo1BannerLayout(activity, bv);
        }
    }

    /**
     * The activity parameter is not used; only the stored alignment changes.
     */
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        YLog.d(TAG + "setBannerAlign align: " + align);
    }

    @Override
    public boolean hasLoadBanner() {
        return isBannerLoaded();
    }
}
