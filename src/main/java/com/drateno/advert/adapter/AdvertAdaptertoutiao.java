/*
 * Adapts the TTAdSdk ad library to the AdapterAdvertBase contract for splash, rewarded video,
 * full-screen interstitial and banner ads. doInit reads an app id from online config, initializes
 * the SDK and creates the TTAdNative loader that every load call uses, so initSdk or
 * showSplashAdvert has to run before any reload call or initBannerAd. Rewarded and interstitial
 * ads follow init (read a unit id), then reload (load through a shared listener that stores the ad
 * object in a field and reports to the reload callback), then show (play the stored ad and null
 * the field so the next show needs a new load). Show, click and close events go to whichever
 * callback the base class holds when the event fires.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.banner.Yodo1BannerAlign;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;

public class AdvertAdaptertoutiao extends AdapterAdvertBase {
    private static final String TAG = "[AdvertAdaptertoutiao] ";
    private static final String CHANNEL_CODE = "Toutiao";
    private static final String KEY_APP_ID = "ad_toutiao_appid";
    private static final String KEY_BANNER_ID = "ad_toutiao_banner_id";
    private static final String KEY_INTERSTITIAL_ID = "ad_toutiao_fullscreenvideo_id";
    private static final String KEY_VIDEO_ID = "ad_toutiao_video_id";
    private static final String KEY_SPLASH_ID = "ad_toutiao_splash_id";

    /**
     * Static, so it is shared by every adapter instance; doInit sets it and get() checks it before
     * touching the SDK manager.
     */
    static boolean isInit = false;

    /**
     * Null until doInit succeeds; showSplashAdvert replaces it with a loader bound to the splash
     * activity, and all later loads go through whichever loader was created last.
     */
    private TTAdNative mTTAdNative;
    /**
     * The activity's decor view, cast to FrameLayout; a loaded splash view replaces all of its
     * children.
     */
    private FrameLayout mSplashContainer;
    // 插屏
    private static String interstitialId;
    /**
     * Set by adInterstitialLister when a load finishes and nulled right after showing, so non-null
     * is the only readiness test for interstitials.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * 1 for portrait and 2 otherwise, computed once in initInterstitialAd and passed to every
     * interstitial AdSlot; it holds the int default 0 until that init runs.
     */
    private int orientation;

    // 视频
    private static String videoId;
    /**
     * Set when a rewarded load finishes and nulled after showing; it counts as playable only
     * together with isCached.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Passed to Yodo1BannerAlign on each showBanner until setBannerAlign replaces it.
     */
    private int align = 34;
    /**
     * Stored by doInit and used by the banner dislike callback, which has no activity of its own
     * to pass to hideBanner.
     */
    private Activity activity;

    /**
     * Holds the view of the most recent loaded banner; hideBanner and removeBanner detach it but
     * keep the reference, so a later showBanner can attach it again.
     */
    private View bannerView;

    /**
     * Set by onRewardVideoCached and cleared on every showVideoAdvert call, whether or not it
     * played an ad.
     */
    private boolean isCached = false;
    /**
     * Set when a rewarded load starts and cleared when that load fails or in showVideoAdvert, so
     * no second load starts while one is in flight.
     */
    private boolean isLoading = false;

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public String getSDKVesion() {
        return "3.0.0.4";
    }

    /**
     * The application and activity lifecycle hooks do nothing; all setup happens in doInit and the
     * init methods.
     */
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

    }

    // 返回SDK管理器，未初始化时抛出异常
    private static TTAdManager get() {
        // Any call before doInit has set isInit fails with a RuntimeException; in showSplashAdvert
        // that exception is caught and reported through onAdError.
        if (!isInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * A null callback makes this a no-op, and once setInitialized(true) has run, later calls
     * report success at once without reading config again.
     */
    private void doInit(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (initializeCallback == null)
            return;
        if (isInitialized()) {
            initializeCallback.onInitializeSuccess(getAdvertCode());
            return;
        }
        //获取appid
        String appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_APP_ID);
        // Tries the interstitial, then video, then splash config sections, so the app id has to be
        // present in just one of them; the first non-empty value wins.
        if (TextUtils.isEmpty(appId))
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_APP_ID);
        if (TextUtils.isEmpty(appId))
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_APP_ID);
        // Reports error code 5 with ad error code 0; isInit stays false, so get() keeps throwing.
        if (TextUtils.isEmpty(appId)) {
            YLog.d(TAG + "Initialize sdk failure, appId is null.");
            initializeCallback.onInitializeFailed(5, 0, "appId is null", getAdvertCode());
            return;
        }
        this.activity = activity;

        // Set before TTAdSdk.init so that the get() call just below passes its check.
        isInit = true;
        TTAdSdk.init(activity, new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(SysUtils.getAppName(activity))
                .titleBarTheme(1)
                .allowShowNotify(true)  //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true)  //是否在锁屏场景支持展示广告落地页
                .debug(false)//关闭调试信息
                .directDownloadNetworkType(4) //允许直接下载的网络状态
                .supportMultiProcess(false)//是否支持多进程
                .build());
        // The loader is tied to the activity given here; later loads use it even when they are
        // started from another activity.
        mTTAdNative = get().createAdNative(activity);
        YLog.d(TAG + "Initialize sdk successful, appId: " + appId);
        setInitialized(true);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void showSplashAdvert(final Activity activity, final Yodo1AdCallback callback) {
        // Running doInit first lets splash be the first entry point; when the SDK is already
        // initialized this goes straight to onInitializeSuccess.
        doInit(activity, new Yodo1AdInitializeCallback() {
            @Override
            public void onInitializeSuccess(String advertCode) {
                // The splash id is read from config on every show rather than kept in a field like
                // the video and interstitial ids.
                String splashId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_SPLASH_ID);
                if (TextUtils.isEmpty(splashId)) {
                    YLog.d(TAG + "Initialize splash ad failure, splashId is null");
                    callback.onAdError(5, "splashId is null", getAdvertCode());
                    return;
                }

                // Exceptions from get(), from the loader or from the cast below are all reported
                // as onAdError code 3 with the exception message.
                try {
                    // Rebuilds the loader for this activity, and the new loader replaces the
                    // shared field, so later video, interstitial and banner loads use it too.
                    mTTAdNative = get().createAdNative(activity);
                    mSplashContainer = (FrameLayout) activity.getWindow().getDecorView();

                    // The splash slot asks for 1080x1920 images, the same size the rewarded and
                    // interstitial slots use.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(splashId)
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(1080, 1920)
                            .build();

                    // The result arrives asynchronously; load errors and timeouts both reach the
                    // caller as onAdError code 3.
                    mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            YLog.d(TAG + "SplashAd onError: " + message);
                            callback.onAdError(3, message, getAdvertCode());
                        }

                        @Override
                        public void onTimeout() {
                            YLog.d(TAG + "SplashAd onTimeout");
                            callback.onAdError(3, "onTimeout ", getAdvertCode());
                        }

                        @Override
                        public void onSplashAdLoad(TTSplashAd ad) {
                            YLog.d(TAG + "SplashAd onSplashAdLoad");
                            //获取SplashView
                            View view = ad.getSplashView();
                            // Removing every child of the decor view lets the splash view be the
                            // only thing in the window.
                            mSplashContainer.removeAllViews();
                            //把SplashView 添加到ViewGroup中
                            mSplashContainer.addView(view);
                            // Skip and time-over both send event code 0, the same code the
                            // interstitial and rewarded close callbacks send.
                            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    YLog.d(TAG + "SplashAd onAdClicked");
                                    callback.onEvent(2, getAdvertCode());
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    YLog.d(TAG + "SplashAd onAdShow");
                                    callback.onEvent(4, getAdvertCode());
                                }

                                @Override
                                public void onAdSkip() {
                                    YLog.d(TAG + "SplashAd onAdSkip");
                                    callback.onEvent(0, getAdvertCode());
                                }

                                @Override
                                public void onAdTimeOver() {
                                    YLog.d(TAG + "SplashAd onAdTimeOver");
                                    callback.onEvent(0, getAdvertCode());
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    YLog.d(TAG + " Exception: " + e.getMessage());

                    callback.onAdError(3, e.getMessage(), getAdvertCode());
                }

            }

            @Override
            public void onInitializeFailed(int errorCode, int adErrorCode, String adErrorMsg, String advertCode) {
                // An init failure reaches the splash caller as onAdError code 0, carrying the init
                // message and advert code.
                callback.onAdError(0, adErrorMsg, advertCode);
            }
        });
    }

    @Override
    public void initSdk(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (initializeCallback == null)
            return;
        // doInit repeats the null check, so this method only adds the public entry point.
        doInit(activity, initializeCallback);
    }

    /**
     * One listener instance serves every interstitial reload; load errors go to the current reload
     * callback as code 6 with the SDK's own code.
     */
    private TTAdNative.FullScreenVideoAdListener adInterstitialLister = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            YLog.d(String.format("[AdvertAdaptertoutiao] FullScreenVideoAd onError code: %d, message: %s", code, message));
            Yodo1ReloadCallback reloadInterCallback = getReloadInterCallback();
            if (reloadInterCallback != null) {
                reloadInterCallback.onReloadFailed(6, code, message, getAdvertCode());
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {
            // Success is reported before mttFullVideoAd is assigned, so interstitialAdvertIsLoaded
            // called synchronously from onReloadSuccess still returns the previous value.
            Yodo1ReloadCallback reloadInterCallback = getReloadInterCallback();
            if (reloadInterCallback != null) {
                reloadInterCallback.onReloadSuccess(getAdvertCode());
            }

            mttFullVideoAd = ttFullScreenVideoAd;
            // Each event looks up the callback when it fires, so it reaches the callback set by
            // the latest showIntersititalAdvert, not the one present at load time.
            mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    YLog.d("[AdvertAdaptertoutiao] onFullScreenVideoAdLoad onAdShow");
                    Yodo1AdCallback intersititalCallback = getIntersititalCallback();
                    if (intersititalCallback != null) {
                        intersititalCallback.onEvent(4, getAdvertCode());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    YLog.d("[AdvertAdaptertoutiao] onFullScreenVideoAdLoad onAdVideoBarClick");
                    Yodo1AdCallback intersititalCallback = getIntersititalCallback();
                    if (intersititalCallback != null) {
                        intersititalCallback.onEvent(2, getAdvertCode());
                    }
                }

                @Override
                public void onAdClose() {
                    YLog.d("[AdvertAdaptertoutiao] onFullScreenVideoAdLoad onAdClose");
                    Yodo1AdCallback intersititalCallback = getIntersititalCallback();
                    if (intersititalCallback != null) {
                        intersititalCallback.onEvent(0, getAdvertCode());
                    }
                }

                // Completion and skip are only logged for interstitials; nothing is forwarded.
                @Override
                public void onVideoComplete() {
                    YLog.d("[AdvertAdaptertoutiao] onFullScreenVideoAdLoad onVideoComplete");
                }

                @Override
                public void onSkippedVideo() {
                    YLog.d("[AdvertAdaptertoutiao] onFullScreenVideoAdLoad onSkippedVideo");
                }
            });
        }

        // The cached signal is ignored for interstitials, unlike rewarded video, where it gates
        // playback.
        @Override
        public void onFullScreenVideoCached() {

        }
    };

    /**
     * No SDK call happens here; it only reads and checks the unit id and returns without a
     * callback if already initialized or given a null callback.
     */
    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (isVideoInitialized() || initializeCallback == null)
            return;

        // videoId is static, so it is shared by every instance and read by reloadVideoAdvert.
        videoId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_VIDEO_ID);
        if (TextUtils.isEmpty(videoId)) {
            YLog.d(TAG + "Initialize rewarded video ad failure, videoId is null");
            initializeCallback.onInitializeFailed(5, 0, "", getAdvertCode());
            return;
        }

        YLog.d(TAG + "Initialize rewarded video ad successful, videoId: " + videoId);
        setVideoInitialized(true);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    /**
     * Plays only when an ad object is held and its video is cached; otherwise it reports error
     * code 2, and either way it clears isCached and isLoading afterwards.
     */
    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        setVideoCallback(callback);

        if (mttRewardVideoAd != null && isCached) {
            YLog.d(TAG + "Showing rewarded video ad...");
            mttRewardVideoAd.showRewardVideoAd(activity);
            // Dropping the reference means the same ad cannot be shown twice and lets
            // reloadVideoAdvert start the next load.
            mttRewardVideoAd = null;

        } else {
            YLog.d(TAG + "reward video ad has been not cached");
            callback.onAdError(2, "未成功预加载", getAdvertCode());
        }
        isCached = false;
        isLoading = false;
    }

    private TTAdNative.RewardVideoAdListener rewardAdLister = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            YLog.d(String.format("[AdvertAdaptertoutiao] RewardVideoAd onError code: %d, message: %s", code, message));
            // Clearing the flag on error lets the next reloadVideoAdvert call start a new load.
            isLoading = false;

            Yodo1ReloadCallback reloadVideoCallback = getReloadVideoCallback();
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onReloadFailed(6, code, message, getAdvertCode());
            }
        }

        @Override
        public void onRewardVideoAdLoad(final TTRewardVideoAd ttRewardVideoAd) {
            // isLoading stays true after a successful load; from here on the non-null
            // mttRewardVideoAd is what stops further loads.
            Yodo1ReloadCallback reloadVideoCallback = getReloadVideoCallback();
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onReloadSuccess(getAdvertCode());
            }

            mttRewardVideoAd = ttRewardVideoAd;
            // As with interstitials, the listener fetches the video callback when each event
            // fires, so events reach the callback from the latest showVideoAdvert.
            mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    YLog.d("[AdvertAdaptertoutiao] RewardVideoAd onRewardVideoAdLoad  onAdShow");
                    Yodo1AdCallback videoCallback = getVideoCallback();
                    if (videoCallback != null) {
                        videoCallback.onEvent(4, getAdvertCode());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    YLog.d("[AdvertAdaptertoutiao] RewardVideoAd onRewardVideoAdLoad  onAdVideoBarClick");
                    Yodo1AdCallback videoCallback = getVideoCallback();
                    if (videoCallback != null) {
                        videoCallback.onEvent(2, getAdvertCode());
                    }
                }

                @Override
                public void onAdClose() {
                    YLog.d("[AdvertAdaptertoutiao] RewardVideoAd onRewardVideoAdLoad  onAdClose");
                    Yodo1AdCallback videoCallback = getVideoCallback();
                    if (videoCallback != null) {
                        videoCallback.onEvent(0, getAdvertCode());
                    }
                }

                // Rewarded playback sends event code 5 on completion, which the interstitial
                // listener never sends.
                @Override
                public void onVideoComplete() {
                    YLog.d("[AdvertAdaptertoutiao] RewardVideoAd onRewardVideoAdLoad  onVideoComplete");
                    Yodo1AdCallback videoCallback = getVideoCallback();
                    if (videoCallback != null) {
                        videoCallback.onEvent(5, getAdvertCode());
                    }
                }

                @Override
                public void onVideoError() {
                    YLog.d("[AdvertAdaptertoutiao] RewardVideoAd onRewardVideoAdLoad  onVideoError");
                }

                @Override
                public void onRewardVerify(boolean verify, int amount, String name) {
                    YLog.d(String.format("[AdvertAdaptertoutiao] RewardVideoAd onRewardVideoAdLoad  onRewardVerify verify: %s, amount: %d, name: %s", verify, amount, name));
                }

                @Override
                public void onSkippedVideo() {
                    YLog.d("[AdvertAdaptertoutiao] RewardVideoAd onRewardVideoAdLoad  onSkippedVideo");
                }
            });
        }

        @Override
        public void onRewardVideoCached() {
            // videoAdvertIsLoaded and showVideoAdvert both require this flag as well as the ad
            // object.
            isCached = true;
            YLog.d(TAG + "onRewardVideoCached");
        }
    };

    /**
     * The callback is stored even when no load starts, so it replaces the earlier one. For
     * example, a first call starts a load and sets isLoading; a second call before the result only
     * logs, yet its callback receives that load's outcome.
     */
    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        setReloadVideoCallback(reloadCallback);
        if (mttRewardVideoAd == null && !isLoading) {
            YLog.d(TAG + "Loading rewarded video ad...");

            // Uses the static videoId that initVideoAd read from config.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(videoId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            mTTAdNative.loadRewardVideoAd(adSlot, rewardAdLister);
            isLoading = true;
        } else {
            YLog.d("Toutiao reward video is loading");
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Both conditions are needed: an ad object that is loaded but not yet cached counts as not
        // ready.
        return mttRewardVideoAd != null && isCached;
    }

    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (isInterInitialized() || initializeCallback == null)
            return;
        // Like videoId, the interstitial id is static and kept for reloadInterstitialAdvert.
        interstitialId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_INTERSTITIAL_ID);
        if (TextUtils.isEmpty(interstitialId)) {
            YLog.d(TAG + "Initialize interstitial ad failure, interstitialId is null");
            initializeCallback.onInitializeFailed(5, 0, "interstitial_id is null", getAdvertCode());
            return;
        }
        // 竖屏为1，其余按横屏2处理
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.orientation = 1;
        } else {
            this.orientation = 2;
        }

        YLog.d(TAG + "Initialize interstitial ad successful, interstitialId: " + interstitialId);
        setInterInitialized(true);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    /**
     * Unlike the rewarded path there is no cached check: any stored ad object is shown and then
     * dropped.
     */
    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        setIntersititalCallback(callback);
        if (mttFullVideoAd != null) {
            YLog.d(TAG + "Showing interstitial ad...");
            mttFullVideoAd.showFullScreenVideoAd(activity);
            mttFullVideoAd = null;
        } else {
            callback.onAdError(2, "未成功预加载", getAdvertCode());
        }
    }

    /**
     * There is no in-flight guard here, so each call starts a new load, and every ad that finishes
     * loading replaces mttFullVideoAd.
     */
    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        setReloadInterCallback(callback);
        YLog.d(TAG + "Loading interstitial ad...");

        // The slot carries the orientation chosen in initInterstitialAd.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(interstitialId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, adInterstitialLister);
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return mttFullVideoAd != null;
    }

    /**
     * Load errors are only logged; initBannerAd has already reported success, so a failed banner
     * load never reaches a caller.
     */
    private TTAdNative.BannerAdListener bannerAdListener = new TTAdNative.BannerAdListener() {
        @Override
        public void onError(int code, String message) {
            YLog.d(String.format("%sBannerAd onError, code: %d, message: %s", TAG, code, message));

        }

        @Override
        public void onBannerAdLoad(TTBannerAd ttBannerAd) {
            // A null ad is ignored and leaves the loaded flag unchanged.
            if (ttBannerAd == null) {
                return;
            } else {
                YLog.d(TAG + "BannerAd onBannerAdLoad");
                // The flag is set before the view is checked, so hasLoadBanner can return true
                // while bannerView is null and showBanner does nothing.
                setBannerLoaded(true);
            }
            bannerView = ttBannerAd.getBannerView();
            if (bannerView != null) {
                ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        YLog.d(TAG + "BannerAd onAdClicked");
                        Yodo1AdCallback bannerCallback = getBannerCallback();
                        if (bannerCallback != null) {
                            bannerCallback.onEvent(2, getAdvertCode());
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        YLog.d(TAG + "BannerAd onAdShow");
                        Yodo1AdCallback bannerCallback = getBannerCallback();
                        if (bannerCallback != null) {
                            bannerCallback.onEvent(4, getAdvertCode());
                        }
                    }
                });
                // Choosing a dislike option hides the banner through the activity stored in
                // doInit.
                ttBannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        YLog.d(String.format("%sBannerAd DislikeIcon onSelected, position: %d, value: %s", TAG, position, value));
                        hideBanner(activity);
                    }

                    @Override
                    public void onCancel() {
                        YLog.d(TAG + "BannerAd DislikeIcon onCancel");
                    }
                });
            }
        }
    };

    /**
     * Unlike the other init methods, this starts a banner load at once through mTTAdNative, so
     * doInit has to have run; success is reported as soon as the request is made, before any load
     * result.
     */
    @Override
    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (initializeCallback == null)
            return;
        String bannerId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_BANNER_ID);
        if (TextUtils.isEmpty(bannerId)) {
            YLog.d(TAG + "Initialize banner ad failure, bannerUnitId is null");
            initializeCallback.onInitializeFailed(5, 0, "bannerId is null", getAdvertCode());
            return;
        }
        // Banner images are requested at 600x100.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 100)
                .build();
        mTTAdNative.loadBannerAd(adSlot, bannerAdListener);

        YLog.d(TAG + "Initialize banner ad successful, bannerId: " + bannerId);
        setBannerInitialized(true);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    /**
     * The callback is stored even when there is no view yet; in that case nothing is shown and no
     * error is reported.
     */
    @Override
    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        setBannerCallback(callback);
        if (bannerView != null) {
            YLog.d(TAG + "Showing banner ad...");
            Yodo1BannerAlign.setYodo1BannerLayout(activity, bannerView, align);
        }
    }

    /**
     * Clears the loaded flag, while hideBanner detaches the same view but leaves the flag, so
     * hasLoadBanner stays true after a hide.
     */
    @Override
    public void removeBanner(Activity activity) {
        setBannerLoaded(false);
        if (bannerView != null) {
            YLog.d(TAG + "Remove banner ad...");
            Yodo1BannerAlign.removeYodo1BannerLayout(activity, bannerView);
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        YLog.d(TAG + "Hide banner ad...");
        if (bannerView != null) {
            Yodo1BannerAlign.removeYodo1BannerLayout(activity, bannerView);
        }
    }

    /**
     * Only the stored value changes; a banner already on screen keeps its position until the next
     * showBanner.
     */
    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        YLog.d(TAG + " setBannerAlign align:" + align);
    }

    @Override
    public boolean hasLoadBanner() {
        return isBannerLoaded();
    }
}
