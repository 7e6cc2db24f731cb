/*
 * Base class for ad-platform adapters. It keeps per-type initialized and loaded flags, plus the
 * callbacks an adapter saves for later events, all as plain fields with getters and setters. By
 * default it describes a platform that supports only plain initialization: initSdk reports success
 * at once, each per-type init, show and reload reports a "not supported" failure through the
 * callback it was given, and each isLoaded check returns false. Subclasses override only the types
 * their platform serves, and the lifecycle hooks do nothing here.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

import com.drateno.sdk.kit.Yodo1Privacy;

/**
 * 广告平台适配器基类：各广告类型的状态、保存的回调，以及平台不支持的广告类型的默认实现
 * (初始化失败、展示报错、未加载)，使Yodo1AdvertHelper转向下一个平台。
 */
public abstract class AdapterAdvertBase {
    /**
     * All flags start false. This class sets only initialized, in initSdk, and leaves the rest to
     * subclasses through the setters.
     */
    private boolean initialized;
    private boolean interInitialized;
    private boolean videoInitialized;
    private boolean bannerInitialized;
    private boolean interLoaded;
    private boolean videoLoaded;
    private boolean bannerLoaded;

    /**
     * Saved callbacks start null; a subclass stores the caller's callback here so that events
     * arriving later from its platform can be passed on.
     */
    private Yodo1AdCallback intersititalCallback;
    private Yodo1AdCallback videoCallback;
    private Yodo1AdCallback bannerCallback;
    private Yodo1ReloadCallback reloadInterCallback;
    private Yodo1ReloadCallback reloadVideoCallback;

    /** 用户隐私设置，由setPrivacy在initSdk之前传入 */
    protected Yodo1Privacy privacy;

    /** 平台代码，如"gdt" */
    public abstract String getAdvertCode();

    /**
     * Both version getters return "" unless overridden; Yodo1TestHelper prints getSDKVesion for
     * each adapter.
     */
    public String getSDKVesion() {
        return "";
    }

    public String getSdkVersion() {
        return "";
    }

    /**
     * The lifecycle hooks are empty so that subclasses override only the ones their platform
     * needs.
     */
    public void onCreateApplication(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /** 在initSdk之前传入用户的隐私设置 */
    public void setPrivacy(Yodo1Privacy privacy, Activity activity) {
        // Keeps the caller's object by reference; the activity is not used here.
        this.privacy = privacy;
    }

    /** 默认无需初始化，直接报告成功 */
    public void initSdk(Activity activity, Yodo1AdInitializeCallback callback) {
        // The flag is set only when a callback is given, so a call with null leaves the adapter
        // reported as not initialized.
        if (callback != null) {
            setInitialized(true);
            callback.onInitializeSuccess(getAdvertCode());
        }
    }

    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {
        // Unsupported types fail with yCode 0 and network code 0, not with the yCode 5 that marks
        // missing ids.
        notSupported(callback, "interstitial ad");
    }

    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {
        notSupported(callback, "rewarded video ad");
    }

    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback callback) {
        notSupported(callback, "banner ad");
    }

    public void initNativeAd(Activity activity, Yodo1AdInitializeCallback callback) {
        notSupported(callback, "native ad");
    }

    /**
     * Each notSupported overload skips a null callback, so a caller that passes null hears
     * nothing.
     */
    private void notSupported(Yodo1AdInitializeCallback callback, String what) {
        if (callback != null) {
            callback.onInitializeFailed(0, 0, what + " is not supported", getAdvertCode());
        }
    }

    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        // Show failures go through onAdError with network code 0 and the platform code, with a
        // message such as "interstitial ad is not supported".
        notSupported(callback, "interstitial ad");
    }

    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        notSupported(callback, "interstitial ad");
    }

    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Returning false makes the type look never loaded, whatever the loaded flags say.
        return false;
    }

    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        notSupported(callback, "rewarded video ad");
    }

    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
        notSupported(callback, "rewarded video ad");
    }

    public boolean videoAdvertIsLoaded(Activity activity) {
        return false;
    }

    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        notSupported(callback, "banner ad");
    }

    /**
     * Banner and native removal, hiding and alignment do nothing unless a subclass overrides them.
     */
    public void removeBanner(Activity activity) {
    }

    public void hideBanner(Activity activity) {
    }

    public void setBannerAlign(Activity activity, int align) {
    }

    public boolean hasLoadBanner() {
        return false;
    }

    /** (activity, x, y, width, height, callback) */
    public void showNativeAdvert(Activity activity, float x, float y, float width, float height, Yodo1AdCallback callback) {
        notSupported(callback, "native ad");
    }

    public void reloadNativeAdvert(Activity activity, Yodo1ReloadCallback callback) {
        notSupported(callback, "native ad");
    }

    public boolean nativeAdvertIsLoaded(Activity activity) {
        return false;
    }

    public void removeNativeAdvert(Activity activity) {
    }

    public void showSplashAdvert(Activity activity, Yodo1AdCallback callback) {
        notSupported(callback, "splash ad");
    }

    private void notSupported(Yodo1AdCallback callback, String what) {
        if (callback != null) {
            callback.onAdError(0, what + " is not supported", getAdvertCode());
        }
    }

    private void notSupported(Yodo1ReloadCallback callback, String what) {
        if (callback != null) {
            // Reload failures use yCode 6, the value Yodo1ReloadCallback gives for a failed load.
            callback.onReloadFailed(6, 0, what + " is not supported", getAdvertCode());
        }
    }

    /**
     * The getters and setters below only read and write their fields; no other state changes with
     * them.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInterInitialized() {
        return interInitialized;
    }

    public void setInterInitialized(boolean interInitialized) {
        this.interInitialized = interInitialized;
    }

    public boolean isVideoInitialized() {
        return videoInitialized;
    }

    public void setVideoInitialized(boolean videoInitialized) {
        this.videoInitialized = videoInitialized;
    }

    public boolean isBannerInitialized() {
        return bannerInitialized;
    }

    public void setBannerInitialized(boolean bannerInitialized) {
        this.bannerInitialized = bannerInitialized;
    }

    public boolean isInterLoaded() {
        return interLoaded;
    }

    public void setInterLoaded(boolean interLoaded) {
        this.interLoaded = interLoaded;
    }

    public boolean isVideoLoaded() {
        return videoLoaded;
    }

    public void setVideoLoaded(boolean videoLoaded) {
        this.videoLoaded = videoLoaded;
    }

    public boolean isBannerLoaded() {
        return bannerLoaded;
    }

    public void setBannerLoaded(boolean bannerLoaded) {
        this.bannerLoaded = bannerLoaded;
    }

    public Yodo1AdCallback getIntersititalCallback() {
        return intersititalCallback;
    }

    public void setIntersititalCallback(Yodo1AdCallback callback) {
        this.intersititalCallback = callback;
    }

    public Yodo1AdCallback getVideoCallback() {
        return videoCallback;
    }

    public void setVideoCallback(Yodo1AdCallback callback) {
        this.videoCallback = callback;
    }

    public Yodo1AdCallback getBannerCallback() {
        return bannerCallback;
    }

    public void setBannerCallback(Yodo1AdCallback callback) {
        this.bannerCallback = callback;
    }

    public Yodo1ReloadCallback getReloadInterCallback() {
        return reloadInterCallback;
    }

    public void setReloadInterCallback(Yodo1ReloadCallback callback) {
        this.reloadInterCallback = callback;
    }

    public Yodo1ReloadCallback getReloadVideoCallback() {
        return reloadVideoCallback;
    }

    public void setReloadVideoCallback(Yodo1ReloadCallback callback) {
        this.reloadVideoCallback = callback;
    }
}
