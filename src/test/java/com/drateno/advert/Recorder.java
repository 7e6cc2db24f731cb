/*
 * Test double for every callback the engine and adapters call: each call appends one string to
 * events in call order, so one instance can be passed to many calls and the whole sequence checked
 * at once. All failure callbacks share one helper that records the error code's name, and video
 * closes are split by reward. Adapter init and reload results keep only yCode, dropping the
 * network code and message.
 */
package com.drateno.advert;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;

import java.util.ArrayList;
import java.util.List;

/** Records what the game hears: "show", "click", "close", "close:reward", "fail:&lt;code&gt;"; and adapter events: numbers, "init", "loaded", "...-fail:yCode". */
public class Recorder implements InterstitialCallback, VideoCallback, BannerCallback, NativeCallback, SplashCallback,
        Yodo1AdCallback, Yodo1AdInitializeCallback, Yodo1ReloadCallback {
    public final List<String> events = new ArrayList<>();

    /**
     * The enum name forms the entry, e.g. ADVERT_ERROR_NO_ADLIST gives
     * "fail:ADVERT_ERROR_NO_ADLIST".
     */
    private void fail(AdErrorCode code) {
        events.add("fail:" + code);
    }

    public void onInterstitialClosed() { events.add("close"); }
    public void onInterstitialShowSucceeded() { events.add("show"); }
    public void onInterstitialShowFailed(AdErrorCode code) { fail(code); }
    public void onInterstitialClicked() { events.add("click"); }
    public void onVideoClosed(boolean isReward) { events.add(isReward ? "close:reward" : "close"); }
    public void onVideoShow() { events.add("show"); }
    public void onVideoShowFailed(AdErrorCode code) { fail(code); }
    public void onVideoClicked() { events.add("click"); }
    public void onBannerClosed() { events.add("close"); }
    public void onBannerShow() { events.add("show"); }
    public void onBannerShowFailed(AdErrorCode code) { fail(code); }
    public void onBannerClicked() { events.add("click"); }
    public void onNativeClosed() { events.add("close"); }
    public void onNativeShow() { events.add("show"); }
    public void onNativeShowFailed(AdErrorCode code) { fail(code); }
    public void onNativeClicked() { events.add("click"); }
    public void onSplashClosed() { events.add("close"); }
    public void onSplashShow() { events.add("show"); }
    public void onSplashShowFailed(AdErrorCode code) { fail(code); }
    public void onSplashClicked() { events.add("click"); }
    /**
     * The raw number is kept; the adapter tests read 4 as shown, 2 as clicked, 5 as rewarded and 0
     * as closed.
     */
    public void onEvent(int event, String adCode) { events.add(event + ""); }
    /**
     * Code and message are dropped, so every error reads the same.
     */
    public void onAdError(int code, String message, String adCode) { events.add("error"); }
    public void onInitializeSuccess(String adCode) { events.add("init"); }
    public void onInitializeFailed(int yCode, int code, String msg, String adCode) { events.add("init-fail:" + yCode); }
    public void onReloadSuccess(String adCode) { events.add("loaded"); }
    public void onReloadFailed(int yCode, int code, String msg, String adCode) { events.add("load-fail:" + yCode); }

    /**
     * Uses the list's formatting, e.g. "[show, click, close]", which the tests compare as strings.
     */
    public String toString() {
        return events.toString();
    }
}
