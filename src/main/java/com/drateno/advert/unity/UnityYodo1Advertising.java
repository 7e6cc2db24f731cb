package com.drateno.advert.unity;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity Bridge Class
 */
public class UnityYodo1Advertising {

    private static final String TAG = "[UnityYodo1Advertising] ";
    @SuppressLint("StaticFieldLeak")
    private static Activity activity = null;
    /**
     * The listener routes every message through UnityPlayer, so Unity delivers each one to the
     * named GameObject and method.
     */
    private static UnityYodo1MessageListener listener = new UnityYodo1MessageListener() {
        @Override
        public void unitySendMessage(String gameObject, String callbackName, String message) {
            UnityPlayer.UnitySendMessage(gameObject, callbackName, message);
        }
    };

    /**
     * SDK initialization
     *
     * @param appKey Game AppKey assigned by Drateno
     */
    public static void initSDK(Activity activity, String appKey) {
        // The activity is kept in a static field, and every other method depends on it: until
        // initSDK runs, the show methods report failure and the other calls do nothing.
        UnityYodo1Advertising.activity = activity;
        Yodo1Advert.initSDK(activity, appKey);
    }

    /**
     * Set whether to print SDK log information
     *
     * @param enable true to print
     */
    public static void setLogEnable(boolean enable) {
        Yodo1Advert.setOnLog(enable);
    }

    /**
     * Set user consent or not
     */
    public static void setUserConsent(boolean agree) {
        Yodo1Advert.setUserConsent(agree);
    }

    /**
     * Set whether to tag minors
     */
    public static void setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
        Yodo1Advert.setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent);
    }

    /**
     * Set whether ccpa turns off sales
     */
    public static void setDoNotSell(boolean doNotSell) {
        Yodo1Advert.setDoNotSell(doNotSell);
    }

    /**
     * Sends a message to the U3D-side method
     * @param gameObject GameObject name
     * @param callbackName Callback method name
     * @param message parameters
     */
    public static void unitySendMessage(final String gameObject, final String callbackName, final String message) {
        YLog.d(TAG + "GameObject's name is " + gameObject+ ", Method's name is " + callbackName);
        YLog.i(TAG + "Android message will send to unity, " + message);
        // The listener may be null, and in that case the message is only logged and not delivered.
        if (listener != null){
            listener.unitySendMessage(gameObject, callbackName, message);
        }
    }

    /**
     * Displays a video ad
     *
     * @param gameObject   The name of the shared GameObject
     * @param callbackName Callback method name
     */
    public static void showVideo(String gameObject, String callbackName) {
        // Without a placement, the placement "default" is used; the other show methods do the
        // same.
        showVideo(gameObject, callbackName, "default");
    }

    /**
     * Displays a video ad
     *
     * @param gameObject   The name of the shared GameObject
     * @param callbackName Callback method name
     * @param placementId play place
     */
    public static void showVideo(String gameObject, String callbackName, String placementId) {
        YLog.d(TAG + "Unity calls the android showVideo method ...");

        // With no activity stored by initSDK, the failure status -1 is sent to Unity at once, so
        // the game still gets a callback and never waits for one that will not come.
        if (UnityYodo1Advertising.activity == null) {
            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1003, -1, ""));
        } else {
            // The ad SDK is called on the UI thread because Unity calls into this bridge from its
            // own thread.
            UnityYodo1Advertising.activity.runOnUiThread(new Runnable() {
                public void run() {
                    Yodo1Advert.showVideo(UnityYodo1Advertising.activity, placementId, new VideoCallback() {
                        @Override
                        public void onVideoClosed(boolean isReward) {
                            // A closed video sends 1 when a reward was earned and 0 otherwise, so
                            // Unity grants the reward only on code 1.
                            if(isReward){
                                UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1003, 1, ""));
                            }else {
                                UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1003, 0, ""));
                            }
                        }

                        @Override
                        public void onVideoShow() {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1003, 4, ""));
                        }

                        @Override
                        public void onVideoShowFailed(AdErrorCode adErrorCode) {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1003, -1, ""));
                        }

                        @Override
                        public void onVideoClicked() {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1003, 2, ""));
                        }
                    });
                }
            });
        }
    }

    /**
     * Whether video ad is ready to show
     *
     * @return true : ready to show
     */
    public static boolean videoIsReady() {
        YLog.d(TAG + "Unity calls the android videoIsReady method ...");
        // This returns false instead of asking the SDK when initSDK has not stored an activity
        // yet.
        return UnityYodo1Advertising.activity == null ? false : Yodo1Advert.videoIsReady(UnityYodo1Advertising.activity);
    }

    /**
     * Display interstitial ads
     *
     * @param gameObject:The name of the shared GameObject
     * @param callbackName Callback method name
     */
    public static void showInterstitial(String gameObject, String callbackName) {
        showInterstitial(gameObject, callbackName, "default");
    }

    /**
     * Display interstitial ads
     *
     * @param gameObject:The name of the shared GameObject
     * @param callbackName Callback method name
     * @param placementId: play place
     */
    public static void showInterstitial(String gameObject, String callbackName, String placementId) {
        YLog.d(TAG + "Unity calls the android showInterstitial method ...");
        // Like the video call, a missing activity is reported to Unity as failure code -1 under
        // type 1002.
        if (UnityYodo1Advertising.activity == null) {
            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1002, -1, ""));
        } else {
            UnityYodo1Advertising.activity.runOnUiThread(new Runnable() {
                public void run() {
                    Yodo1Advert.showInterstitial(UnityYodo1Advertising.activity, placementId, new InterstitialCallback() {
                        @Override
                        public void onInterstitialClosed() {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1002, 0, ""));
                        }

                        @Override
                        public void onInterstitialShowSucceeded() {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1002, 4, ""));
                        }

                        @Override
                        public void onInterstitialShowFailed(AdErrorCode adErrorCode) {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1002, -1, ""));
                        }

                        @Override
                        public void onInterstitialClicked() {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1002, 2, ""));
                        }
                    });
                }
            });
        }
    }

    /**
     * Whether the interstitial ad is ready to play
     *
     * @return true if Yes, and false if Not
     */
    public static boolean interstitialIsReady() {
        YLog.d(TAG + "Unity calls the android interstitialIsReady method ...");
        return UnityYodo1Advertising.activity == null ? false : Yodo1Advert.interstitialIsReady(UnityYodo1Advertising.activity);
    }

    /**
     * Display native ads
     *
     * @param gameObject   The name of the shared GameObject
     * @param callbackName Callback method name
     * @param x Horizontal axis postion
     * @param y Longitudinal poistion
     * @param width width
     * @param height height
     */
    public static void showNativeAd(String gameObject, float x, float y, float width, float height, String callbackName) {
        showNativeAd(gameObject, "default", x, y, width, height, callbackName);
    }

    /**
     * Display native ads
     *
     * @param gameObject   The name of the shared GameObject
     * @param placementId play place
     * @param callbackName Callback method name
     * @param x Horizontal axis postion
     * @param y Longitudinal poistion
     * @param width width
     * @param height height
     */
    public static void showNativeAd(String gameObject, String placementId, float x, float y, float width, float height, String callbackName) {
        YLog.d(TAG + "Unity calls the android showNativeAd method ...");
        // Native ads use type 1005 and go through Yodo1AdvertHelper instead of Yodo1Advert. The x,
        // y, width and height values are passed through as they are.
        if (UnityYodo1Advertising.activity == null) {
            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1005, -1, ""));
        } else {
            UnityYodo1Advertising.activity.runOnUiThread(new Runnable() {
                public void run() {
                    Yodo1AdvertHelper.getInstance().showNativeAd(UnityYodo1Advertising.activity, placementId, x, y, width, height, new NativeCallback() {
                        @Override
                        public void onNativeClosed() {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1005, 0, ""));
                        }

                        @Override
                        public void onNativeShow() {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1005, 4, ""));
                        }

                        @Override
                        public void onNativeShowFailed(AdErrorCode adErrorCode) {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1005, -1, ""));
                        }

                        @Override
                        public void onNativeClicked() {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1005, 2, ""));
                        }
                    });
                }
            });
        }
    }

    /**
     * Remove Native ads
     */
    public static void removeNativeAd() {
        YLog.d(TAG + "Unity calls the android removeNativeAd method ...");
        // Unlike the banner calls, this runs on whatever thread Unity calls from and is not posted
        // to the UI thread.
        if (UnityYodo1Advertising.activity != null){
            Yodo1AdvertHelper.getInstance().removeNativeAd(UnityYodo1Advertising.activity);
        }
    }

    /**
     * Indicates whether a native ad is loaded
     */
    public static boolean nativeIsReady() {
        // This check also skips the SDK when there is no activity, giving false.
        return UnityYodo1Advertising.activity == null ? false : Yodo1AdvertHelper.getInstance().nativeAdIsLoaded(UnityYodo1Advertising.activity);
    }

    /**
     * Show BannerAd
     *
     * @param gameObject   The name of the shared GameObject
     * @param callbackName Callback method name
     * @deprecated Please use the {@link #showBanner(String gameObject, String callbackName)} instead
     */
    @Deprecated
    public static void ShowBanner(String gameObject, String callbackName) {
        // This capitalized name is kept for older Unity scripts and simply forwards to showBanner
        // with "default".
        showBanner(gameObject, callbackName, "default");
    }

    /**
     * Show Banner
     *
     * @param gameObject:The name of the shared GameObject
     * @param callbackName Callback method name
     */
    public static void showBanner(String gameObject, String callbackName) {
        showBanner(gameObject, callbackName, "default");
    }

    /**
     * Show Banner
     *
     * @param gameObject:The name of the shared GameObject
     * @param callbackName Callback method name
     * @param placementId: play place
     */
    public static void showBanner(final String gameObject, final String callbackName, final String placementId) {

        YLog.d(TAG + "Unity calls the android ShowBanner method ...");
        // Banner callbacks use type 1001; a missing activity is reported as failure code -1 at
        // once.
        if (UnityYodo1Advertising.activity == null) {
            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1001, -1, ""));
        } else {
            UnityYodo1Advertising.activity.runOnUiThread(new Runnable() {
                public void run() {
                    Yodo1Advert.showBanner(UnityYodo1Advertising.activity, placementId, new BannerCallback() {
                        @Override
                        public void onBannerClosed() {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1001, 0, ""));
                        }

                        @Override
                        public void onBannerShow() {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1001, 4, ""));
                        }

                        @Override
                        public void onBannerShowFailed(AdErrorCode adErrorCode) {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1001, -1, ""));
                        }

                        @Override
                        public void onBannerClicked() {
                            UnityYodo1Advertising.unitySendMessage(gameObject, callbackName, convertToJsonString(1001, 2, ""));
                        }
                    });
                }
            });
        }
    }

    /**
     * Set the Banner location
     *
     * @param align banner alignment
     * @deprecated Please use the {@link #setBannerAlign(int align)} instead
     */
    @Deprecated
    public static void SetBannerAlign(int align) {
        setBannerAlign(align);
    }

    /**
     * Set the Banner location
     * @param align banner alignment
     */
    public static void setBannerAlign(int align) {
        YLog.d(TAG + "Unity calls the android SetBannerAlign method ...");
        // With no activity this call does nothing and sends no callback to Unity.
        if (UnityYodo1Advertising.activity != null) {
            UnityYodo1Advertising.activity.runOnUiThread(new Runnable() {
                public void run() {
                    Yodo1Advert.setBannerAlign(UnityYodo1Advertising.activity, align);
                }
            });
        }
    }

    /**
     * Hide Banner
     * @deprecated Please use the {@link #hideBanner()} instead
     */
    @Deprecated
    public static void HideBanner() {
        hideBanner();
    }

    /**
     * Hide Banner
     */
    public static void hideBanner() {
        YLog.d(TAG + "Unity calls the android hideBanner method ...");
        // This is skipped without any callback when there is no activity.
        if (UnityYodo1Advertising.activity != null) {
            UnityYodo1Advertising.activity.runOnUiThread(new Runnable() {
                public void run() {
                    Yodo1Advert.hideBanner(UnityYodo1Advertising.activity);
                }
            });
        }
    }

    /**
     * Remove Banner
     * @deprecated Please use the {@link #removeBanner()} instead
     */
    @Deprecated
    public static void RemoveBanner() {
        removeBanner();
    }

    /**
     * Remove Banner Ads
     */
    public static void removeBanner() {
        YLog.d(TAG + "Unity calls the android removeBanner method ...");
        // This is skipped without any callback when there is no activity.
        if (UnityYodo1Advertising.activity != null) {
            UnityYodo1Advertising.activity.runOnUiThread(new Runnable() {
                public void run() {
                    Yodo1Advert.removeBanner(UnityYodo1Advertising.activity);
                }
            });
        }
    }

    /**
     * Builds the JSON message sent to Unity
     *
     * @param adType ad type (1001 banner, 1002 interstitial, 1003 video, 1005 native)
     * @param result status (-1 failed, 0 closed, 1 video finished, 2 clicked, 4 shown)
     * @return JSON string
     */
    private static String convertToJsonString(int adType, int result, String message){
        // If put throws, the exception is swallowed and whatever fields were already added are
        // still returned; for example, a call with 1003 and 1 gives {"resulType":1003,"code":1}.
        JSONObject jsonObj = new JSONObject();
        try{
            // Unity reads the ad type under the key "resulType" and the status under "code", so
            // these key strings must match the Unity side exactly. The message argument is never
            // written into the JSON.
            jsonObj.put("resulType", adType);
            jsonObj.put("code", result);
        }catch (JSONException e){
        }
        return jsonObj.toString();
    }
}
