/*
 * Coordinates ad display for one app across several ad network adapters, for interstitial,
 * rewarded video, banner, native and splash formats. init fetches online config; its callback
 * builds one ordered play list of network codes per format, then starts every adapter's SDK, and
 * each SDK success sets up and preloads the formats that list that network. A show call tries the
 * list front to back, moving to the next code on each error, and reports the outcome only through
 * the caller's callback. After a finished show, showEnd counts the play and sortAdvert rebuilds
 * that list in place: networks under their configured share go first, networks at their cap drop
 * out. The one shared instance holds all lists, counters and timestamps, and many steps are also
 * sent to analytics and sensor tracking.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.AppsflyerUtils;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.plugin.dmp.drateno.open.Yodo1Analytics;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;
import com.drateno.sdk.kit.Yodo1PermissonUtils;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.sensor.Yodo1Sensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields belong to the single instance returned by getInstance. The play lists are reordered
 * in place by sortAdvert, so anonymous callbacks that index into them read whatever order is
 * current when they run.
 */
public class Yodo1AdvertHelper {
	private static final String TAG = "[Yodo1AdvertHelper] ";

	// Interstitial List
	private ArrayList<String> interstitialAdList = new ArrayList<>();
	/**
	 * Per-network settings and play counts for interstitials. sortAdvert reads these to rebuild
	 * interstitialAdList, the ordered codes declared above, which initAdvertList first fills in
	 * config order.
	 */
	private ArrayList<AdvertBean> interstitialAdBeans = new ArrayList<>();
	/**
	 * Finished interstitial shows since the lists were built. It is the denominator of each bean's
	 * played share in sortAdvert, so it must rise before sortAdvert runs, as showEnd does.
	 */
	private int interstitialPlayTimes = 0;
	/**
	 * Wall-clock millis of the last interstitial display event (4). At 0 the elapsed time equals
	 * the current epoch millis, so the first show passes any realistic interval.
	 */
	private long interstitialShowTimes = 0;

	// rewarded video List
	private ArrayList<String> videoAdList = new ArrayList<>();
	/**
	 * Per-network settings and play counts for rewarded video, paired with videoAdList above and
	 * rebuilt by sortAdvert after each completed video.
	 */
	private ArrayList<AdvertBean> videoAdBeans = new ArrayList<>();
	/**
	 * Completed video plays, counted on event 5 rather than on close, so skipped videos do not add
	 * to the denominator of the video shares.
	 */
	private int videoPlayTimes = 0;

	// Banner List
	private ArrayList<String> bannerAdList = new ArrayList<>();
	/**
	 * Banner beans, paired with bannerAdList; each successful banner display counts as a play.
	 */
	private ArrayList<AdvertBean> bannerAdBeans = new ArrayList<>();
	/**
	 * Banner displays counted by showEnd when an adapter reports event 4.
	 */
	private int bannerPlayTimes = 0;

	// Native List
	private ArrayList<String> nativeAdList = new ArrayList<>();
	/**
	 * Native beans, paired with nativeAdList; a play is counted when a native ad closes.
	 */
	private ArrayList<AdvertBean> nativeAdBeans = new ArrayList<>();
	/**
	 * Native closes counted by showEnd; the denominator for native shares.
	 */
	private int nativePlayTimes = 0;
	/**
	 * Millis of the last native display, used for the native interval check in showNativeAd in the
	 * same way as interstitialShowTimes.
	 */
	private long nativeShowTimes = 0;

	// Splash List
	private ArrayList<String> splashAdList = new ArrayList<>();
	/**
	 * Persisted total of splash displays, loaded in initSplashAds and pre-incremented on each
	 * splash display. It is the denominator for each network's played share when the splash order
	 * is built.
	 */
	private int splashShowAllTimes = 0;

	/**
	 * Keeps the lists from being built twice. initAdvertList appends to the shared lists without
	 * clearing them, so a second run would add duplicate codes and beans.
	 */
	private boolean initPlayList = false;
	/**
	 * Set before the async config fetch, so a second init call returns early even while the first
	 * fetch is still pending.
	 */
	private boolean isInitialized = false;
	/**
	 * Starts as a default object from the constructor. initializeAllSdks reads it while it runs,
	 * so a replacement has to be set before init's config callback runs.
	 */
	private Yodo1Privacy privacy;

	/**
	 * Set by hideBanner1 and removeBanner1 and cleared by showBanner. The banner rotation checks
	 * it on every switching tick and stops rotating when it is true.
	 */
	private boolean isDismissBanner = false;

	/**
	 * Names of the sensor events sent by trackAdInit, trackAdRequest and trackAdImpression.
	 */
	private static final String SENSOR_AD_INIT = "adInit";
	private static final String SENSOR_AD_REQUEST = "adRequest";
	private static final String SENSOR_AD_IMPRESSION = "adImpression";

	/**
	 * Passed as the advertEvent to appendImpressionAction4Sensor for a failed show. Its value -1
	 * differs from the adapter event codes 0, 2, 4 and 5 handled in the same switch.
	 */
	private static final int SENSOR_AD_IMPRESSION_FAIL_CODE = -1;

	/**
	 * Mapped to the strings "success" and "fail" by getAdResult4Sensor.
	 */
	private enum SensorAdResult {
		SUCCESS, FAIL
	}

	/**
	 * One network's entry in a format's rotation. weight is its 1-based position in config order,
	 * maxPlayedTimes of -1 means no cap, and playedTimes is raised by showEnd.
	 */
	public class AdvertBean {
		String advertCode;
		int weight;
		int maxPlayedTimes;
		/**
		 * Configured ratio divided by the sum of ratios, or -1 when the ratio is "-1". For
		 * example, ratios 3 and 1 give 0.75 and 0.25.
		 */
		float percentage;
		int playedTimes = 0;
	}

	/**
	 * The instance is created when this holder class is first initialized, which happens on the
	 * first getInstance call.
	 */
	private static class SingletonHolder {
		private static Yodo1AdvertHelper singleTon = new Yodo1AdvertHelper();
	}

	public static Yodo1AdvertHelper getInstance() {
		return SingletonHolder.singleTon;
	}

	/**
	 * Gives privacy a default value, so adapters get a privacy object unless setPrivacy is later
	 * called with null.
	 */
	private Yodo1AdvertHelper() {
		privacy = new Yodo1Privacy();
	}

	/**
	 * Takes effect only for adapters set up after the call, because initializeAllSdks reads the
	 * field when it runs.
	 */
	public void setPrivacy(Yodo1Privacy privacy) {
		this.privacy = privacy;
	}

	/**
	 * 在Application中调用。
	 */
	public void onCreateApplication(Context context) {
		// Builds only the splash play list. Per the doc above it runs from the Application, before
		// init, so it works from whatever config and adapters exist at that point.
		initSplashAds(context);
	}

	/**
	 * 在主界面中调用。
	 * 
	 * @param activity 主界面
	 * @param appKey   应用的appKey
	 */
	public void init(Activity activity, String appKey) {
		// A repeated call logs and returns; the config fetch and SDK setup happen once for each
		// process.
		if (isInitialized) {
			YLog.d(TAG + "Drateno Ad core has been initialized");
			return;
		}

		// isInitialized is still false on this path, so a later call with a valid activity and
		// appKey can still initialize.
		if (activity == null || TextUtils.isEmpty(appKey)) {
			YLog.e(TAG + "Drateno Ad initialization failed, activity is null or appKey is null, please check your code.");
			return;
		}

		isInitialized = true;
		// The activity's runtime class name is saved, not the declared type, so a subclass passed
		// as the main screen is stored under its own name.
		String mainClassName = activity.getClass().getName();
		// Stores the class name of the activity passed in, keyed "DRATENO_MAIN_CLASS".
		Yodo1SharedPreferences.put(activity, "DRATENO_MAIN_CLASS", mainClassName);
		// The online config is initialized with the appKey before the fetch below, which depends
		// on it.
		Yodo1OnlineConfig.getInstance().init(activity, appKey);
		// Everything in this callback runs when the config result arrives. If data is empty, no
		// lists or SDKs are set up, and every later show call fails with ADVERT_ERROR_NO_ADLIST.
		Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {

			@Override
			public void getDataFinish(int errorCode, String data) {
				YLog.d(TAG + "getOnlineConfig code: " + errorCode);
				// The fetch outcome is reported to the sensor before data is checked, so a failed
				// fetch is still tracked.
				track(errorCode);
				if (TextUtils.isEmpty(data)) {
					YLog.d(TAG + "在线参数没拿到");
				} else {
					// When isTrunOnAdForChina is true this returns before permissions, analytics,
					// play lists and SDKs, so every ad format stays empty.
					if (YOnlineConfigUtils.isTrunOnAdForChina(activity)) {
						YLog.v(TAG + "Drateno ad have been configured for simplified Chinese users only.");
						return;
					}

					// Permissions are requested only when the config asks for them, and before any
					// adapter starts.
					if (YOnlineConfigUtils.isNeedRequestPermisson()) {
						YLog.v(TAG + "Drateno Ad will request the necessary permissions");
						Yodo1PermissonUtils.requestPermisson(activity);
					}

					// Analytics starts before the play lists, so the channel init events sent from
					// initializeAllAdFormats have somewhere to go.
					initializeAnalytics(activity, appKey);
					Yodo1ErrorUpdataHelper.getInstance().reportErrors(activity, appKey);

					// The test window opens only when test mode is on and the device source equals
					// "PA"; any other source skips it.
					if (YOnlineConfigUtils.isTestModule(activity)) {
						if ("PA".equals(YOnlineConfigUtils.testDeviceSource(activity))) {
							Yodo1TestHelper.showTestWindow(activity);
						}
					}

					// 全局初始化播放列表。
					initializeAllPlayList(activity);
					// 初始化所有广告平台SDK
					initializeAllSdks(activity);
				}
			}
		});
	}

	/**
	 * Sends the "onlineParameter" sensor event, with the raw error code as a string and a success
	 * or fail result.
	 */
	private void track(int errorCode) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("errorCode", "" + errorCode);
			String result = "success";
			// Only CODE_SUCCESS and CODE_CACHE count as success for the "onlineParameter" event.
			switch (errorCode) {
			case Yodo1OnlineConfig.CODE_SUCCESS:
			case Yodo1OnlineConfig.CODE_CACHE:
				result = "success";
				break;
			default:
				result = "fail";
				break;
			}
			jObj.put("result", result);
			// A JSONException while building the object skips the event and is only logged.
			Yodo1Sensor.track("onlineParameter", jObj);
		} catch (JSONException e) {
			YLog.d(TAG + "getOnlineConfig upload sensor : " + e.getMessage());
		}
	}

	/**
	 * Passes the same activity and appKey that init received to analytics.
	 */
	private void initializeAnalytics(Activity activity, String appKey) {
		Yodo1Analytics.init(activity, appKey);
	}

	private void initializeAllPlayList(Context context) {
		// Guards the appending in initAdvertList, which does not clear the lists it fills.
		if (initPlayList) {
			YLog.d(TAG + "Drateno Ad list have been loaded");
			return;
		}

		initPlayList = true;
		YLog.d(TAG + "Initialize play list...");

		// Adapters have to exist first, because initAdvertList drops every config entry whose code
		// has no adapter.
		Yodo1AdvertAdapterFactory.getInstance().initAdvertAdapters(context);
		// The totals restart at zero, matching the fresh playedTimes of 0 in the new beans, so
		// every played share starts at 0.
		interstitialPlayTimes = 0;
		videoPlayTimes = 0;
		bannerPlayTimes = 0;
		nativePlayTimes = 0;

		// Splash is absent here because its list is built separately in initSplashAds.
		initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);
		initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd);
		initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);
		initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);
	}

	private void initializeAllSdks(Activity activity) {
		try {
			// Each adapter's SDK is started with its own callback. Formats are set up only after
			// that adapter reports success, so formats of a failed network stay uninitialized.
			for (Map.Entry<String, AdapterAdvertBase> adapter : Yodo1AdvertAdapterFactory.getInstance()
					.getAdapters().entrySet()) {
				// An adapter entry mapped to null is skipped.
				if (adapter.getValue() != null) {
					// initialize Adapter
					if (privacy != null) {
						// Privacy is handed to the adapter before initSdk, so the SDK starts with
						// it already set.
						adapter.getValue().setPrivacy(privacy, activity);
					}

					adapter.getValue().initSdk(activity, new Yodo1AdInitializeCallback() {

						@Override
						public void onInitializeSuccess(String adCode) {
							// The adCode the adapter reports is what decides which of its formats
							// get set up.
							initializeAllAdFormats(activity, adapter.getValue(), adCode);
						}

						// A failed SDK init leaves that network's formats uninitialized. Show
						// calls then fail over past it through their initialization checks.
						@Override
						public void onInitializeFailed(int yCode, int netWorkCode, String netWorkMsg, String adCode) {
						}
					});
				}
			}

		} catch (Exception e) {
			// An exception ends the whole loop, so adapters after the one that threw are not
			// started.
			YLog.v(TAG + "initializeAllSdks exception");
		}
	}

	/**
	 * A network is set up for a format only when its lowercased code is in that format's play
	 * list. Interstitial, video and native are preloaded as soon as their format init succeeds.
	 */
	private void initializeAllAdFormats(Activity activity, AdapterAdvertBase adapterAdvertBase, String adCode) {
		// The code is lowercased before the lookup in the list, so the list entries have to be in
		// lowercase to match.
		if (interstitialAdList.contains(adCode.toLowerCase())) {
			Yodo1Analytics.onEvent("InterstitialAdInitChannel", adCode, "");
			adapterAdvertBase.initInterstitialAd(activity, new Yodo1AdInitializeCallback() {

				@Override
				public void onInitializeSuccess(String adCode) {
					// Preloading right after init means the first show call can find a cached ad
					// instead of failing over.
					reloadInterstitialAdvert(adapterAdvertBase, activity, adCode);
					trackAdInit(adCode, AdvertType.Interstitial, SensorAdResult.SUCCESS);
				}

				@Override
				public void onInitializeFailed(int yCode, int netWorkCode, String netWorkMsg, String adCode) {
					Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, adCode, yCode, netWorkCode,
							netWorkMsg, AdvertType.Interstitial);
					trackAdInit(adCode, AdvertType.Interstitial, SensorAdResult.FAIL);
				}
			});
		}

		// Rewarded video follows the same steps as the interstitial, with its own reload, which
		// may also wait for Wi-Fi.
		if (videoAdList.contains(adCode.toLowerCase())) {
			Yodo1Analytics.onEvent("VideoAdInitChannel", adCode, "");
			adapterAdvertBase.initVideoAd(activity, new Yodo1AdInitializeCallback() {

				@Override
				public void onInitializeSuccess(String adCode) {
					reloadVideoAdvert(adapterAdvertBase, activity, adCode);
					trackAdInit(adCode, AdvertType.Video, SensorAdResult.SUCCESS);
				}

				@Override
				public void onInitializeFailed(int yCode, int netWorkCode, String netWorkMsg, String adCode) {
					Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, adCode, yCode, netWorkCode,
							netWorkMsg, AdvertType.Video);
					trackAdInit(adCode, AdvertType.Video, SensorAdResult.FAIL);
				}
			});
		}

		// Native results are sent only to the error collector; no adInit sensor event is made for
		// this format.
		if (nativeAdList.contains(adCode.toLowerCase())) {
			Yodo1Analytics.onEvent("NativeAdInitChannel", adCode, "");
			adapterAdvertBase.initNativeAd(activity, new Yodo1AdInitializeCallback() {

				@Override
				public void onInitializeSuccess(String adCode) {
					reloadNativeAdvert(adapterAdvertBase, activity, adCode);
				}

				@Override
				public void onInitializeFailed(int yCode, int netWorkCode, String netWorkMsg, String adCode) {
					Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, adCode, yCode, netWorkCode,
							netWorkMsg, AdvertType.Native);
				}
			});
		}

		// Banner success is only tracked; nothing is preloaded here. Whether a banner is ready
		// later comes from the adapter's hasLoadBanner.
		if (bannerAdList.contains(adCode.toLowerCase())) {
			Yodo1Analytics.onEvent("BannerAdInitChannel", adCode, "");
			adapterAdvertBase.initBannerAd(activity, new Yodo1AdInitializeCallback() {

				@Override
				public void onInitializeSuccess(String adCode) {
					trackAdInit(adCode, AdvertType.Banner, SensorAdResult.SUCCESS);
				}

				@Override
				public void onInitializeFailed(int yCode, int netWorkCode, String netWorkMsg, String adCode) {
					Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, adCode, yCode, netWorkCode,
							netWorkMsg, AdvertType.Banner);
					trackAdInit(adCode, AdvertType.Banner, SensorAdResult.FAIL);
				}
			});
		}

	}

	/**
	 * 显示插屏广告
	 * 
	 * @param activity
	 * @param interstitialCallback
	 * @return true-有可播放的广告，否则返回false
	 */
	public boolean showInterstitialAd(Activity activity, InterstitialCallback interstitialCallback) {
		// Uses the "default" placement, which still has to pass isValidityPlacement.
		YLog.d(TAG + "showInterstitialAd call ...");
		return showInterstitialAd(activity, "default", interstitialCallback);
	}

	/**
	 * Returns true once a show attempt starts, not when an ad appears. The outcome arrives through
	 * the callback, possibly after several networks fail. The checks run in order (placement,
	 * network, empty list, interval), and each fails at once with its own error code. callback is
	 * called directly on these early failures, so it must be non-null.
	 */
	public boolean showInterstitialAd(final Activity activity, final String placementId,
			final InterstitialCallback callback) {
		YLog.d(TAG + "showInterstitialAd call ... placementId: " + placementId);

		// Every call is counted as a show request, before any check, so request counts include
		// calls that fail right away.
		Yodo1Analytics.onEvent("InterstitialAdShow", "", "");
		boolean ret = true;
		if (!YOnlineConfigUtils.isValidityPlacement(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, placementId)) {
			Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
			callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
			ret = false;
		} else if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
			YLog.v(TAG + "Show interstitial ad failed, the network is unavailable.");
			Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
			callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
			ret = false;
		} else if (interstitialAdList.size() == 0) {
			YLog.v(TAG + "Show interstitial ad failed, ad list is empty");
			Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
			callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
			ret = false;
		} else {
			// The interval is compared in millis. With an interval of 30000 and a last display
			// 10000 ms ago, 10000 < 30000, so the call fails with ADVERT_ERROR_MISS_INTERVAL.
			long interval = YOnlineConfigUtils.getIntervalAdvertInterstitial();

			if ((System.currentTimeMillis() - interstitialShowTimes) < interval) {
				YLog.v(TAG + "Show interstitial ad failed, ad interval not completed.");
				Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
				callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
				ret = false;
			} else {
				// The list's current head is the first network tried, which is the order
				// sortAdvert left after the last finished show.
				String adCode = interstitialAdList.get(0);
				YLog.d(TAG + "The interstitial ads list: " + interstitialAdList.toString() + ", first ad code: "
						+ adCode);
				// One impression object is shared by every network tried in this call, so fields
				// set during a failed attempt are still there when a later network shows.
				final JSONObject impressionJsonObj = new JSONObject();
				// This callback passes itself back as `this` when it fails over, so index keeps
				// counting across attempts.
				showInterstitialAdByChannel(activity, adCode, new Yodo1AdCallback() {
					private int index = 0;

					@Override
					public void onEvent(int yodo1Event, String adCode) {
						YLog.d(TAG + "showInterstitialAd onEvent, event code: " + yodo1Event + ", advert code: "
								+ adCode);
						// Adapter events are mapped as 0 to closed, 2 to clicked, 4 to shown and 5
						// to impression only; other codes are ignored.
						switch (yodo1Event) {
						case 0:
							callback.onInterstitialClosed();
							Yodo1Analytics.onEvent("InterstitialAdShow", "", "close");
							AppsflyerUtils.AF_Event(activity, "Ad_Monetized", adCode, "close", "interstitial");
							appendImpressionAction4Sensor(adCode, AdvertType.Interstitial, 0, placementId,
									impressionJsonObj);
							break;
						case 2:
							callback.onInterstitialClicked();
							appendImpressionAction4Sensor(adCode, AdvertType.Interstitial, 2, placementId,
									impressionJsonObj);
							break;
						case 4:
							YLog.d(TAG + "Display [" + adCode + "] interstitial ad successfully");
							// The interval timer starts when an ad is displayed, not when show is
							// called, so failed attempts do not delay the next call.
							interstitialShowTimes = System.currentTimeMillis();
							callback.onInterstitialShowSucceeded();
							appendImpressionAction4Sensor(adCode, AdvertType.Interstitial, 4,
									placementId, impressionJsonObj);
							break;
						case 5:
							appendImpressionAction4Sensor(adCode, AdvertType.Interstitial, 5,
									placementId, impressionJsonObj);
							break;
						default:
							break;
						}
					}

					@Override
					public void onAdError(int netWorkCode, String errorMessage, String adCode) {
						YLog.d(TAG + "showInterstitialAd onEvent, error code: " + netWorkCode + ",errorMsg:"
								+ errorMessage + ", advert code: " + adCode);
						// A failure impression is sent for each failed network before failing
						// over, so one call can send several fail events.
						appendImpressionAction4Sensor(adCode, AdvertType.Interstitial, SENSOR_AD_IMPRESSION_FAIL_CODE,
								placementId, impressionJsonObj);
						// For list [a, b, c]: a fails, index becomes 1 and b is tried; b fails,
						// index becomes 2 and c is tried; c fails, and since 2 is not below 2,
						// ADVERT_ERROR_LOADED_FAILED is reported.
						if (index < (interstitialAdList.size() - 1)) {
							YLog.i(TAG + "onAdError,播放下一顺位的广告");
							index++;
							String playAdCode = interstitialAdList.get(index);
							YLog.d(TAG + "Show [" + adCode + "] interstitial ad failed,will try to play [" + playAdCode
									+ "] interstitial ad.");
							showInterstitialAdByChannel(activity, playAdCode, this);
						} else {
							YLog.i(TAG + "onAdError,callback onInterstitialShowFailed.");
							Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
							// The callback was already used on the early failure paths, so here it
							// can be null only in theory.
							if (callback != null) {
								callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
							}
						}
					}
				});
			}
		}

		return ret;
	}

	/**
	 * Checks, in order, that the adapter exists, that its interstitial is initialized and that an
	 * ad is cached. Each miss calls onAdError at once with code 11, so the caller moves straight
	 * to the next network.
	 */
	private void showInterstitialAdByChannel(Activity activity, String adCode, Yodo1AdCallback eventCallback) {
		YLog.d(TAG + "showInterstitialAdByChannel call ... advertCode:" + adCode);
		final AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
		if (adapterAdvertBase == null) {
			YLog.v(TAG + "Try to show [" + adCode + "] interstitial ad failed, the network adapter is not exist.");
			eventCallback.onAdError(11, "the network adapter is not exist", adCode);
		} else if (!adapterAdvertBase.isInterInitialized()) {
			YLog.v(TAG + "Try to show [" + adCode + "] interstitial ad failed, tThe interstitial ad initialization is not complete.");
			eventCallback.onAdError(11, "The interstitial ad initialization is not complete", adCode);
		} else if (!adapterAdvertBase.interstitialAdvertIsLoaded(activity)) {
			YLog.v(TAG + "Try to show [" + adCode + "] interstitial ad failed, The interstitial ad has not been cached.");
			eventCallback.onAdError(11, "The interstitial ad has not been cached", adCode);
		} else {
			try {
				// Counts a show attempt on this network before calling the adapter.
				Yodo1Analytics.onEvent("InterstitialAdShowChannel", adCode, "");
				// 播放预加载的广告。
				adapterAdvertBase.showIntersititalAdvert(activity, new Yodo1AdCallback() {

					@Override
					public void onEvent(int event, String adCode) {
						YLog.d(TAG + "showInterstitialAdByChannel onEvent, event code: " + event + ", ad code: "
								+ adCode);
						// Every event goes to the caller first; then a close (0) counts the play
						// through showEnd and preloads the next ad.
						eventCallback.onEvent(event, adCode);
						if (event == 0) {
							YLog.d(TAG + "Show [" + adCode + "] interstitial ad successfully, will preloading it again");
							Yodo1Analytics.onEvent("InterstitialAdShowResultChannel", adCode, "close");
							// 播放完毕
							showEnd(AdvertType.Interstitial, adCode);
							// 广告播放完毕, 重新预加载广告
							reloadInterstitialAdvert(adapterAdvertBase, activity, adCode);
						} else if (event == 2) {
							Yodo1Analytics.onEvent("InterstitialAdShowResultChannel", adCode, "click");
						}
					}

					@Override
					public void onAdError(int netWorkCode, String errorMessage, String adCode) {
						YLog.d(TAG + "showInterstitialAdByChannel onAdError, [" + adCode
								+ "] interstitial ad failed, ErrorCode: " + netWorkCode + ", ErrorMessage: "
								+ errorMessage);
						// The error is forwarded first so fallback starts at once, and then this
						// network begins reloading.
						eventCallback.onAdError(netWorkCode, errorMessage, adCode);
						Yodo1Analytics.onEvent("InterstitialAdShowResultChannel", adCode, "fail");
						// 广告播放失败，重新预加载广告
						reloadInterstitialAdvert(adapterAdvertBase, activity, adCode);
					}
				});
			} catch (Exception e) {
				// An exception thrown by the adapter's show call is turned into a normal error, so
				// fallback still happens.
				eventCallback.onAdError(11, "try catch", adCode);
			}
		}
	}

	/**
	 * Preloads an interstitial on this network. Nothing happens when offline, when the format is
	 * not initialized, or when an ad is already cached.
	 */
	private void reloadInterstitialAdvert(final AdapterAdvertBase adapterBase, final Activity activity, final String adCode) {
		if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
			YLog.v(TAG + "Load interstitial ad failed, the network is unavailable.");
			return;
		}

		// Adapter calls are posted to the UI thread, so this may be called from any thread that
		// has the activity.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A network that is not initialized is skipped silently; its format init success
				// calls this method again.
				if (adapterBase.isInterInitialized()) {
					if (!adapterBase.interstitialAdvertIsLoaded(activity)) {
						YLog.d(TAG + "loading [" + adCode + "] interstitial ad");
						Yodo1Analytics.onEvent("InterstitialAdReloadChannel", adCode, "");
						// Both outcomes are counted; a failure also goes to the error collector
						// with the adapter's own codes.
						adapterBase.reloadInterstitialAdvert(activity, new Yodo1ReloadCallback() {
							@Override
							public void onReloadSuccess(String adCode) {
								Yodo1Analytics.onEvent("InterstitialAdReloadResultChannel", adCode, "success");
								trackAdRequest(adCode, AdvertType.Interstitial, SensorAdResult.SUCCESS);
								YLog.d(TAG + "Load [" + adCode + "] interstitial ad successfully");
							}

							@Override
							public void onReloadFailed(int yCode, int netWorkCode, String netWorkMsg, String adCode) {
								YLog.d(TAG + "Load [" + adCode + "] interstitial ad failed, ErrorCode: " + netWorkCode
										+ ", ErrorMessage: " + netWorkMsg);
								Yodo1Analytics.onEvent("InterstitialAdReloadResultChannel", adCode, "fail");
								Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, adCode, yCode,
										netWorkCode, netWorkMsg, AdvertType.Interstitial);
								trackAdRequest(adCode, AdvertType.Interstitial, SensorAdResult.FAIL);
							}
						});
					} else {
						YLog.d(TAG + "[" + adCode + "] interstitial ad has been loaded, don't need to reload it again.");
					}
				}
			}
		});
	}

	/**
	 * Returns true at the first network with a cached ad. Networks before it that lack an ad get a
	 * reload started, and networks after it are not checked. An empty list returns false.
	 */
	public boolean interstitialAdIsLoaded(Activity activity) {
		boolean ret = false;
		if (interstitialAdList.size() == 0) {
			YLog.v(TAG + "No cached interstitial ads, ad list is empty.");
			ret = false;
		} else {
			ret = false;
			for (int i = 0; i < interstitialAdList.size(); i++) {
				String adCode = interstitialAdList.get(i);
				AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
				if (adapterAdvertBase == null) {
					YLog.d(TAG + "Try to load [" + adCode + "] interstitial ad failed, the network adapter is not exist.");
				} else {
					if (adapterAdvertBase.isInterInitialized()) {
						if (adapterAdvertBase.interstitialAdvertIsLoaded(activity)) {
							YLog.d(TAG + "[" + adCode + "] interstitial ad has been loaded");
							return true;
						} else {
							YLog.d(TAG + "[" + adCode + "] interstitial ad preloading failed, will reload it again.");
							reloadInterstitialAdvert(adapterAdvertBase, activity, adCode);
						}
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Uses the "default" placement.
	 */
	public boolean showVideoAd(Activity activity, VideoCallback videoCallback) {
		YLog.d(TAG + "showVideoAd call ...");
		return showVideoAd(activity, "default", videoCallback);
	}

	/**
	 * Same flow as showInterstitialAd, with no interval check. The reward result comes from
	 * onVideoClosed's flag, and callback must be non-null because early failures call it directly.
	 */
	public boolean showVideoAd(Activity activity, String placementId, final VideoCallback callback) {
		boolean ret = true;
		Yodo1Analytics.onEvent("VideoAdShow", "", "");
		if (!YOnlineConfigUtils.isValidityPlacement(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, placementId)) {
			Yodo1Analytics.onEvent("VideoAdShow", "", "fail");
			callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
			ret = false;
		} else if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
			YLog.v(TAG + "Show rewarded video ad failed, the network is unavailable.");
			Yodo1Analytics.onEvent("VideoAdShow", "", "fail");
			callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
			ret = false;
		} else if (videoAdList.size() == 0) {
			YLog.v(TAG + "Show rewarded video ad failed, ads list is empty.");
			Yodo1Analytics.onEvent("VideoAdShow", "", "fail");
			callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
			ret = false;
		}else {

			String adCode = videoAdList.get(0);
			YLog.d(TAG + "The rewarded video ads list: " + videoAdList.toString() + ", first ad code: " + adCode);
			// Holds the fallback index, the completion flag and the impression object for this
			// call only.
			showVideoAdByChannel(activity, adCode, new Yodo1AdCallback() {
				private int index = 0;
				// Set only by event 5; it decides whether onVideoClosed reports true.
				private boolean isFinish = false;
				JSONObject impressionJsonObject = new JSONObject();

				@Override
				public void onEvent(int yodo1Event, final String adCode) {
					YLog.d(TAG + "showVideoAd onEvent, event code: " + yodo1Event + ", ad code: " + adCode);
					switch (yodo1Event) {
					case 0:
						// The reward decision is read 500 ms after the close, so a completion
						// event (5) that arrives within that window still sets isFinish in time.
						new Handler().postDelayed(new Runnable() {
							// isFinish is only set by the complete event; an ad
							// that ends without it is reported as skipped.
							@Override
							public void run() {
								if (isFinish) {
									YLog.d(TAG + "Show [" + adCode + "] rewarded video ad completely");
									callback.onVideoClosed(true);
									Yodo1Analytics.onEvent("VideoAdShow", "", "finish");
									AppsflyerUtils.AF_Event(activity, "Ad_Monetized", adCode, "finish", "video");
								} else {
									YLog.d(TAG + "Show [" + adCode + "] rewarded video ad incompletely, the ad is skiped");
									callback.onVideoClosed(false);
									Yodo1Analytics.onEvent("VideoAdShow", "", "close");
									AppsflyerUtils.AF_Event(activity, "Ad_Monetized", adCode, "close", "video");
								}
							}
						}, 500);
						// The close impression is sent at once, before the delayed reward
						// callback.
						appendImpressionAction4Sensor(adCode, AdvertType.Video, 0, placementId,
								impressionJsonObject);
						break;
					case 2:
						callback.onVideoClicked();
						appendImpressionAction4Sensor(adCode, AdvertType.Video, 2, placementId,
								impressionJsonObject);
						break;
					case 4:
						YLog.d(TAG + "Display [" + adCode + "] rewarded video ad successfully");
						callback.onVideoShow();
						appendImpressionAction4Sensor(adCode, AdvertType.Video, 4, placementId,
								impressionJsonObject);
						break;
					case 5:
						// Only the completion flag and the impression are updated here; the caller
						// hears about completion through onVideoClosed(true).
						isFinish = true;
						appendImpressionAction4Sensor(adCode, AdvertType.Video, 5, placementId,
								impressionJsonObject);
						break;
					default:
						break;
					}
				}

				@Override
				public void onAdError(int netWorkCode, String errorMessage, String adCode) {
					appendImpressionAction4Sensor(adCode, AdvertType.Video, SENSOR_AD_IMPRESSION_FAIL_CODE, placementId,
							impressionJsonObject);
					// Same front-to-back fallback as interstitials; the list size is read on each
					// error, so it reflects any reordering since the call began.
					if (index < (videoAdList.size() - 1)) {
						index++;
						String playAdCode = videoAdList.get(index);
						YLog.d(TAG + "Show [" + adCode + "] rewarded video ad failed, will try to play [" + playAdCode + "] rewarded video ad.");
						showVideoAdByChannel(activity, playAdCode, this);
					} else {
						YLog.i(TAG + "No cached rewarded video ads successfully");
						Yodo1Analytics.onEvent("VideoAdShow", "", "fail");
						if (callback != null) {
							callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
						}
					}
				}

			});
		}
		return ret;
	}

	/**
	 * The same three checks as for interstitials, each failing with code 11. The actual show is
	 * posted to the UI thread.
	 */
	private void showVideoAdByChannel(Activity activity, String adCode, Yodo1AdCallback eventCallBack) {
		YLog.d(TAG + "showVideoAdByChannel call ...");
		final AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
		if (adapterAdvertBase == null) {
			YLog.d(TAG + "Try to show [" + adCode + "] rewarded video ad failed, the network adapter is not exist.");
			eventCallBack.onAdError(11, "the network adapter is not exist", adCode);
		} else if (!adapterAdvertBase.isVideoInitialized()) {
			eventCallBack.onAdError(11, "The video ad initialization is not complete", adCode);
		} else if (!adapterAdvertBase.videoAdvertIsLoaded(activity)) {
			eventCallBack.onAdError(11, "The video ad has not been cached", adCode);
		} else {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 播放预加载的广告。
					Yodo1Analytics.onEvent("VideoAdShowChannel", adCode, "");
					adapterAdvertBase.showVideoAdvert(activity, new Yodo1AdCallback() {

						@Override
						public void onEvent(int event, String adCode) {
							YLog.d(TAG + "showVideoAdByChannel onEvent, event code: " + event + ", ad code: " + adCode);
							// The caller sees each event before this method's own counting and
							// reloading.
							eventCallBack.onEvent(event, adCode);
							// A play is counted on completion (5) and not on close, so skipped
							// videos do not raise playedTimes or the video total.
							if (event == 5) {
								Yodo1Analytics.onEvent("VideoAdShowResultChannel", adCode, "finish");
								// 播放完毕
								showEnd(AdvertType.Video, adCode);
							} else if (event == 0) {
								YLog.d(TAG + "[" + adCode + "] rewarded video ad has been shown, will preloading it again.");
								Yodo1Analytics.onEvent("VideoAdShowResultChannel", adCode, "close");
								// 预加载下一个广告
								reloadVideoAdvert(adapterAdvertBase, activity, adCode);
							} else if (event == 2) {
								Yodo1Analytics.onEvent("VideoAdShowResultChannel", adCode, "click");
							}
						}

						@Override
						public void onAdError(int netWorkCode, String errorMessage, String adCode) {
							YLog.d(TAG + "Show [" + adCode + "] rewarded video ad failed, ErrorCode: " + netWorkCode
									+ ", ErrorMessage: " + errorMessage);
							eventCallBack.onAdError(netWorkCode, errorMessage, adCode);
							Yodo1Analytics.onEvent("VideoAdShowResultChannel", adCode, "fail");
							// 预加载下一个广告
							reloadVideoAdvert(adapterAdvertBase, activity, adCode);
						}
					});
				}
			});
		}
	}

	/**
	 * Preloads a rewarded video. It also stops when loadAdForTypeMobile is off and the connection
	 * type is not Wi-Fi.
	 */
	private void reloadVideoAdvert(final AdapterAdvertBase adapterBase, final Activity activity, final String adCode) {
		if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
			YLog.v(TAG + "Load rewarded video ad failed, the network is unavailable.");
			return;
		}

		// When mobile loading is off, preloading proceeds only on Wi-Fi.
		if (!Yodo1Advert.loadAdForTypeMobile && Yodo1NetWorkUtils.getConnectedType(activity) != ConnectivityManager.TYPE_WIFI) {
			YLog.v(TAG + "Load rewarded video ad failed, ads are no longer requested in non-wifi state.");
			return;
		}

		// Initialization and cache checks run on the UI thread together with the reload itself.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adapterBase.isVideoInitialized()) {
					if (!adapterBase.videoAdvertIsLoaded(activity)) {
						Yodo1Analytics.onEvent("VideoAdReloadChannel", adCode, "");
						adapterBase.reloadVideoAdvert(activity, new Yodo1ReloadCallback() {
							@Override
							public void onReloadSuccess(String adCode) {
								YLog.d(TAG + "Load [" + adCode + "] rewarded video ad successfully");
								Yodo1Analytics.onEvent("VideoAdReloadResultChannel", adCode, "success");
								trackAdRequest(adCode, AdvertType.Video, SensorAdResult.SUCCESS);
							}

							@Override
							public void onReloadFailed(int yCode, int netWorkCode, String netWorkMsg, String adCode) {
								YLog.d(TAG + "Load [" + adCode + "] rewarded video ad failed, ErrorCode: " + netWorkCode
										+ ", ErrorMessage: " + netWorkMsg);
								Yodo1Analytics.onEvent("VideoAdReloadResultChannel", adCode, "fail");
								Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, adCode, yCode,
										netWorkCode, netWorkMsg, AdvertType.Video);
								trackAdRequest(adCode, AdvertType.Video, SensorAdResult.FAIL);
							}
						});
					} else {
						YLog.d(TAG + "[" + adCode + "] rewarded video ad has been loaded, don't need to reload it again.");
					}
				}
			}
		});
	}

	/**
	 * Like interstitialAdIsLoaded, but it also returns false at once when offline, without
	 * starting reloads.
	 */
	public boolean videoAdIsLoaded(Activity activity) {
		boolean ret = false;
		YLog.d(TAG + "videoAdIsLoaded call ...");
		if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
			ret = false;
			YLog.v(TAG + "No cached rewarded video ads, the network is unavailable.");
		} else if (videoAdList.size() == 0) {
			YLog.v(TAG + "No cached rewarded video ads, ad list is empty.");
		} else {
			ret = false;
			for (int i = 0; i < videoAdList.size(); i++) {
				String adCode = videoAdList.get(i);
				YLog.d(TAG + "adverts_video advertCode :  " + adCode);
				AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
				if (adapterAdvertBase == null) {
					YLog.d(TAG + "Try to load [" + adCode + "] rewarded video ad failed, the network adapter is not exist.");
				} else {
					if (adapterAdvertBase.isVideoInitialized()) {
						if (adapterAdvertBase.videoAdvertIsLoaded(activity)) {
							YLog.d(TAG + "[" + adCode + "] rewarded video ad has been loaded");
							return true;
						} else {
							YLog.d(TAG + "[" + adCode + "] rewarded video ad preloading failed, will reload it again.");
							reloadVideoAdvert(adapterAdvertBase, activity, adCode);
						}
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Capitalized alias for setBannerAlign.
	 */
	public void SetBannerAlign(final Activity activity, final int align) {
		setBannerAlign(activity, align);
	}

	/**
	 * The alignment is applied to every network in the banner list whose banner is initialized,
	 * not only to the one on screen, so a later rotation keeps it.
	 */
	public void setBannerAlign(final Activity activity, final int align) {
		YLog.d(TAG + "setBannerAlign call ...");
		for (int i = 0; i < bannerAdList.size(); i++) {
			String adCode = bannerAdList.get(i);
			final AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
			if (adapterAdvertBase == null) {
				YLog.d(TAG + "Try to set [" + adCode + "] banner ad align failed, the network adapter is not exist.");
			} else {
				if (adapterAdvertBase.isBannerInitialized()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapterAdvertBase.setBannerAlign(activity, align);
						}
					});

				}
			}
		}
	}

	/**
	 * Capitalized alias for showBanner.
	 */
	public void ShowBanner(final Activity activity, final BannerCallback callback) {
		showBanner(activity, callback);
	}

	/**
	 * Uses the "default" placement.
	 */
	public void showBanner(final Activity activity, final BannerCallback callback) {
		showBanner(activity, "default", callback);
	}
	
	/**
	 * Starts a banner rotation and returns nothing. Results come through callback, which must be
	 * non-null. Each display schedules a switch to the next network after the configured switching
	 * cycle.
	 */
	public void showBanner(final Activity activity, final String placementId, final BannerCallback callback) {
		if (!YOnlineConfigUtils.isValidityPlacement(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, placementId)) {
			Yodo1Analytics.onEvent("BannerAdShow", "", "fail");
			callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
		}else {
			YLog.d(TAG + "showBannerAd call ...");
			// Hides every banner before the checks below, so a call that then fails still leaves
			// no banner visible.
			hideBanner(activity);
			
			Yodo1Analytics.onEvent("BannerAdShow", "", "");
			// Clears the flag set by hideBanner1 or removeBanner1, so the new rotation is allowed
			// to tick.
			isDismissBanner = false;
			if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
				YLog.v(TAG + "Show banner ad failed, the network is unavailable.");
				Yodo1Analytics.onEvent("BannerAdShow", "", "fail");
				callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
			} else if (bannerAdList.size() == 0) {
				YLog.v(TAG + "Show banner ad failed, ad list is empty.");
				Yodo1Analytics.onEvent("BannerAdShow", "", "fail");
				callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
			} else {
				// Switching cycle in millis: the delay between a banner's display and the tick
				// that moves on to the next network.
				final long interval = YOnlineConfigUtils.getSwitchingCycle();
				String adCode = bannerAdList.get(0);
				YLog.d(TAG + "The banner ads list: " + bannerAdList.toString() + ", first ad code: " + adCode);
				// This callback drives the whole rotation and passes itself on every hop, so
				// index, time and disPlaySuccessful persist across networks.
				showBannerAdByChannel(activity, adCode, interval, new Yodo1AdCallback() {
					private int index = 0;
					// Display time, used only for the timing log lines.
					private long time = 0;
					private boolean disPlaySuccessful = false; // 显示成功过一次,就算失败了也要重新显示
					JSONObject impressionJsonObj = new JSONObject();

					@Override
					public void onEvent(final int yodo1Event, final String adCode) {
						YLog.d(TAG + "ShowBanner onEvent, event code: " + yodo1Event + ", ad code: " + adCode);
						switch (yodo1Event) {
						// Event 6 is made by showBannerAdByChannel when an adapter reports a
						// display; the caller's onBannerShow fires once per displayed network.
						case 6:
							YLog.d(TAG + "Show [" + adCode + "] banner ad successfully");
							Yodo1Analytics.onEvent("BannerAdShow", "", "success");
							time = System.currentTimeMillis();
							YLog.d(TAG + "Time1 == " + time + "   " + adCode);
							callback.onBannerShow();
							break;
						// A close hides every banner network, and the close impression is sent.
						case 0:
							callback.onBannerClosed();
							hideBanner(activity);
							appendImpressionAction4Sensor(adCode, AdvertType.Banner, 0, placementId,
									impressionJsonObj);
							break;
						case 2:
							callback.onBannerClicked();
							appendImpressionAction4Sensor(adCode, AdvertType.Banner, 2, placementId,
									impressionJsonObj);
							break;
						case 5:
							appendImpressionAction4Sensor(adCode, AdvertType.Banner, 5, placementId,
									impressionJsonObj);
							break;
						case 4:
							// 切换周期到达，轮播下一个Banner
							if (isDismissBanner) {
								YLog.d(TAG + "Banner广告隐藏或者关闭  中止循环");
								break;
							}

							// With a single network, the current banner stays up and no further
							// ticks are scheduled, since no new show is made.
							if (bannerAdList.size() == 1) {
								YLog.d(TAG + "Banner列表唯一  中止循环");
								break;
							}

							// Marks that at least one tick occurred, so a later pass in which
							// every network fails restarts from the head instead of reporting
							// failure.
							disPlaySuccessful = true;
							YLog.d(TAG + "Time2 == " + System.currentTimeMillis() + "   " + adCode);
							YLog.d(TAG + "Time3 == " + (System.currentTimeMillis() - time) + "   " + adCode);
							YLog.d(TAG + "Banner正常播放  advertCode == " + adCode);
							String nextCode;
							// Moves to the next code with wraparound; for list [a, b, c] at index
							// 2, index resets to 0 and a is shown again.
							if (index < (bannerAdList.size() - 1)) {
								// 播放下一个
								index++;
								nextCode = bannerAdList.get(index);
								YLog.d(TAG + "[" + adCode + "] banner ad has been shown, will try to play ["
										+ nextCode + "] banner ad.");
							} else {
								index = 0;
								nextCode = bannerAdList.get(index);
								YLog.d(TAG + "All banner ads are played finish, in one loop, the ad code: "
										+ nextCode);

							}

							// 隐藏之前播放的广告.
							hideBanner(activity);
							// Reusing this callback keeps the rotation state for the next
							// network's ticks.
							showBannerAdByChannel(activity, nextCode, interval, this);

							// The banner impression for the network that just finished its cycle
							// is sent on this tick.
							appendImpressionAction4Sensor(adCode, AdvertType.Banner, 4,
									placementId, impressionJsonObj);
							break;
						default:
							break;
						}
					}

					@Override
					public void onAdError(int netWorkCode, String errorMessage, String adCode) {
						// Each failed network sends a fail impression and an error report with
						// yCode 0 before fallback.
						appendImpressionAction4Sensor(adCode, AdvertType.Banner, SENSOR_AD_IMPRESSION_FAIL_CODE, placementId,
								impressionJsonObj);
						Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, adCode, 0, netWorkCode,
								errorMessage, AdvertType.Banner);

						// For list [a, b] with a failing at index 0, b is tried; if b also fails,
						// the branch below either restarts or reports failure.
						if (index < (bannerAdList.size() - 1)) {
							index++;
							String playAdCode = bannerAdList.get(index);
							YLog.d(TAG + "Show [" + adCode + "] banner ad failed, will try to play [" + playAdCode
									+ "] banner ad.");
							showBannerAdByChannel(activity, playAdCode, interval, this);
						} else {
							YLog.d(TAG + "Show all banner ads failed...");
							if (disPlaySuccessful) {
								// 显示成功过一次,就算失败了也要重新显示
								disPlaySuccessful = false;
								// The flag is cleared first, so if this restart also fails all the
								// way through, failure is reported instead of looping.
								index = 0;
								String playAdCode = bannerAdList.get(index);
								hideBanner(activity);
								YLog.d(TAG + "Will try to play [" + playAdCode + "] banner ad.");
								showBannerAdByChannel(activity, playAdCode, interval, this);
							} else {
								Yodo1Analytics.onEvent("BannerAdShow", "", "fail");
								callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
							}
						}
					}
				});
			}

		}
		
	}

	/**
	 * Sends the channel show event, checks the adapter, its init and its cached banner, then shows
	 * on the UI thread. Every failure reaches the rotation callback with code 0.
	 */
	private void showBannerAdByChannel(final Activity activity, final String adCode, final long interval, final Yodo1AdCallback callback) {
		YLog.d(TAG + "showBannerAdByChannel call ..." + adCode);
		Yodo1Analytics.onEvent("BannerAdShowChannel", adCode, "");
		final AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);

		if (adapterAdvertBase == null) {
			YLog.d(TAG + "Try to show [" + adCode + "] banner ad failed, the network adapter is not exist.");
			Yodo1Analytics.onEvent("BannerAdShowChannel", adCode, "fail");
			callback.onAdError(0, "the network adapter is not exist", adCode);
		} else if (!adapterAdvertBase.isBannerInitialized()) {
			callback.onAdError(0, "The banner ad initialization is not complete", adCode);
		} else if (!bannerIsIsLoaded(adCode)) {
			YLog.d(TAG + "Try to show [" + adCode + "] banner ad failed, no cached ads.");
			Yodo1Analytics.onEvent("BannerAdShowChannel", adCode, "fail");
			callback.onAdError(0, "no cached banner ads", adCode);
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapterAdvertBase.showBanner(activity, new Yodo1AdCallback() {
						@Override
						public void onEvent(int event, String adCode) {
							YLog.d(TAG + "onEvent, event code: " + event + ", ad code: " + adCode);
							switch (event) {
							case 2:
								Yodo1Analytics.onEvent("BannerAdShowChannel", adCode, "click");
								callback.onEvent(2, adCode);
								break;
							// An adapter display (4) becomes 6 for the caller now, and 4 is sent
							// again after interval as the rotation tick.
							case 4:
								showEnd(AdvertType.Banner, adCode);
								Yodo1Analytics.onEvent("BannerAdShowChannel", adCode, "success");
								// 6: 显示成功；切换周期后发送4以轮播下一个
								callback.onEvent(6, adCode);

								YLog.d(TAG + "showBannerAdByChannel 切换时间 = " + interval);
								// The tick fires even if the banner was hidden in the meantime;
								// the receiver checks isDismissBanner to stop.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										callback.onEvent(4, adCode);
									}
								}, interval);
								break;
							case 0:
								callback.onEvent(0, adCode);
								break;
							default:
								break;
							}
						}

						@Override
						public void onAdError(int netWorkCode, String errorMessage, String adCode) {
							YLog.d(TAG + "Show [" + adCode + "] banner ad failed, ErrorCode: " + netWorkCode
									+ ", ErrorMessage: " + errorMessage);
							Yodo1Analytics.onEvent("BannerAdShowChannel", adCode, "fail");
							// The adapter's own network code is replaced by 0, so error reports
							// show 0 for banner failures.
							callback.onAdError(0, errorMessage, adCode);
						}
					});
				}
			});
		}
	}

	// 是否缓存广告
	private boolean bannerIsIsLoaded(String adCode) {
		// A missing adapter counts as not loaded.
		AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
		boolean ret = false;
		if (adapterAdvertBase != null) {
			ret = adapterAdvertBase.hasLoadBanner();
		}
		return ret;
	}

	/**
	 * Capitalized alias for removeBanner1.
	 */
	public void RemoveBanner1(final Activity activity) {
		removeBanner1(activity);
	}

	/**
	 * Sets the dismissal flag first, so a pending rotation tick stops instead of showing the next
	 * banner.
	 */
	public void removeBanner1(final Activity activity) {
		isDismissBanner = true;
		removeBanner(activity);
	}

	/**
	 * Capitalized alias for hideBanner1.
	 */
	public void HideBanner1(final Activity activity) {
		hideBanner1(activity);
	}

	/**
	 * Hides the banner and also stops the rotation; plain hideBanner does not set the flag.
	 */
	public void hideBanner1(Activity activity) {
		isDismissBanner = true;
		hideBanner(activity);
	}

	/**
	 * Capitalized alias for removeBanner.
	 */
	public void RemoveBanner(final Activity activity) {
		removeBanner(activity);
	}

	/**
	 * Calls removeBanner on every network in the banner list. It does not set isDismissBanner, so
	 * a pending rotation tick can still show the next network.
	 */
	public void removeBanner(final Activity activity) {
		YLog.d(TAG + "removeBannerAd call ...");
		for (int i = 0; i < bannerAdList.size(); i++) {
			final String adCode = bannerAdList.get(i);
			final AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
			if (adapterAdvertBase != null) {
				adapterAdvertBase.removeBanner(activity);
			}
		}
	}

	/**
	 * Capitalized alias for hideBanner.
	 */
	public void HideBanner(final Activity activity) {
		hideBanner(activity);
	}

	/**
	 * Hides every network's banner. Rotation and showBanner use it before each new show, so only
	 * one banner is visible at a time.
	 */
	public void hideBanner(Activity activity) {
		YLog.d(TAG + "hideBanner call ...");

		for (int i = 0; i < bannerAdList.size(); i++) {
			final String adCode = bannerAdList.get(i);
			final AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
			if (adapterAdvertBase != null) {
				adapterAdvertBase.hideBanner(activity);
			}
		}
	}

	// 显示原生广告的接口
	public boolean showNativeAd(final Activity activity, final float px, final float py, final float pw, final float ph,
			NativeCallback callback) {
		// Uses the "default" placement; the position and size values are passed on unchanged.
		YLog.d(TAG + "showNative call ...");
		return showNativeAd(activity, "default", px, py, pw, ph, callback);
	}

	/**
	 * Same check order as interstitials, using the native interval and nativeShowTimes. No sensor
	 * impression is sent for native ads. callback must be non-null on the early failure paths.
	 */
	public boolean showNativeAd(final Activity activity, final String placementId, final float px, final float py, final float pw, final float ph,
			NativeCallback callback) {
		Yodo1Analytics.onEvent("NativeAdShow", "", "");
		boolean ret = true;
		if (!YOnlineConfigUtils.isValidityPlacement(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd, placementId)) {
			Yodo1Analytics.onEvent("NativeAdShow", "", "fail");
			callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
			ret = false;
		} else if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
			YLog.v(TAG + "Show native ad failed, the network is unavailable.");
			Yodo1Analytics.onEvent("NativeAdShow", "", "fail");
			callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
			ret = false;
		} else if (nativeAdList.size() == 0) {
			YLog.v(TAG + "Show native ad failed, native ad list is null.");
			Yodo1Analytics.onEvent("NativeAdShow", "", "fail");
			callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
			ret = false;
		} else {
			// Millis that must pass since the last native display before another native show may
			// start.
			long interval = YOnlineConfigUtils.getNativeAdvertInterstitial();

			if ((System.currentTimeMillis() - nativeShowTimes) < interval) {
				YLog.v("Show native ad failed, ad interval not completed.");
				Yodo1Analytics.onEvent("NativeAdShow", "", "fail");
				callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
				ret = false;
			} else {
				String adCode = nativeAdList.get(0);
				YLog.d(TAG + "The native ads list: " + nativeAdList.toString() + ", first ad code: " + adCode);
				// Position and size are passed to each network tried during fallback.
				showNativeByChannel(activity, adCode, px, py, pw, ph, new Yodo1AdCallback() {
					private int index = 0;

					@Override
					public void onEvent(int yodo1Event, String adCode) {
						YLog.d("showNativeAd onEvent, event code: " + yodo1Event + ", advert code: " + adCode);
						switch (yodo1Event) {
						case 0:
							callback.onNativeClosed();
							Yodo1Analytics.onEvent("NativeAdShow", "", "close");
							break;
						case 2:
							callback.onNativeClicked();
							Yodo1Analytics.onEvent("NativeAdShow", "", "click");
							break;
						case 4:
							// The native interval timer restarts at each display.
							nativeShowTimes = System.currentTimeMillis();

							callback.onNativeShow();
							YLog.d(TAG + "Display [" + adCode + "] native(原生广告) ad successfully");
							break;
						default:
							break;
						}
					}

					@Override
					public void onAdError(int netWorkCode, String errorMessage, String adCode) {
						// Fallback runs front to back as in the other formats; no impression or
						// error collection is done here.
						if (index < (nativeAdList.size() - 1)) {
							index++;
							String playAdCode = nativeAdList.get(index);
							YLog.d(TAG + "Show [" + adCode + "] native(原生广告) ad failed, will try to play [" + playAdCode + "] native ad.");
							showNativeByChannel(activity, playAdCode, px, py, pw, ph, this);
						} else {
							YLog.i(TAG + "No cached native ads successfully");
							Yodo1Analytics.onEvent("NativeAdShow", "", "fail");
							if (callback != null) {
								callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
							}
						}
					}
				});
			}
		}

		return ret;
	}

	/**
	 * Checks only that the adapter exists and does not check initialization or cache; the
	 * adapter's own onAdError drives fallback. Errors reach the caller with code 1 << 1.
	 */
	private void showNativeByChannel(final Activity activity, final String adCode, final float px,
			final float py, final float pw, final float ph, final Yodo1AdCallback eventCallback) {
		final AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
		if (adapterAdvertBase == null) {
			YLog.d(TAG + "Try to show [" + adCode + "] native ad failed, the network adapter is not exist.");
			eventCallback.onAdError(1 << 1, "the network adapter is not exist", adCode);
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Yodo1Analytics.onEvent("NativeAdShowChannel", adCode, "");
					adapterAdvertBase.showNativeAdvert(activity, px, py, pw, ph, new Yodo1AdCallback() {

						@Override
						public void onEvent(int event, String adCode) {
							YLog.d(TAG + "showNativeByChannel onEvent, event code: " + event + ", ad code: " + adCode);
							switch (event) {
							// A close counts the play and preloads, so the next native show has a
							// cached ad.
							case 0:
								Yodo1Analytics.onEvent("NativeAdShowResultChannel", adCode, "close");
								eventCallback.onEvent(0, adCode);
								showEnd(AdvertType.Native, adCode);

								// 预加载广告
								reloadNativeAdvert(adapterAdvertBase, activity, adCode);
								break;
							case 2:
								Yodo1Analytics.onEvent("NativeAdShowResultChannel", adCode, "click");
								eventCallback.onEvent(2, adCode);
								break;
							case 4:
								eventCallback.onEvent(4, adCode);
								break;
							default:
								break;
							}
						}

						@Override
						public void onAdError(int netWorkCode, String errorMessage, String adCode) {
							YLog.d(TAG + "Show [" + adCode + "] native(原生广告) ad failed, ErrorCode: " + netWorkCode
									+ ", ErrorMessage: " + errorMessage);
							Yodo1Analytics.onEvent("NativeAdShowResultChannel", adCode, "fail");
							// The adapter's network code is replaced by 1 << 1 before forwarding;
							// the network then starts reloading.
							eventCallback.onAdError(1 << 1, errorMessage, adCode);
							// 广告播放失败预缓存广告
							reloadNativeAdvert(adapterAdvertBase, activity, adCode);
						}
					});
				}
			});
		}
	}

	/**
	 * Checks every network without stopping at the first hit, returns true if any has a cached ad
	 * and starts reloads for the rest. An empty list returns false.
	 */
	public boolean nativeAdIsLoaded(Activity activity) {
		boolean ret = false;
		if (nativeAdList.size() == 0) {
			YLog.v(TAG + "No cached native ads, ad list is empty.");
			ret = false;
		} else {
			for (int i = 0; i < nativeAdList.size(); i++) {
				String advertCode = nativeAdList.get(i);
				AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
				if (adapterAdvertBase != null) {
					if (adapterAdvertBase.nativeAdvertIsLoaded(activity)) {
						YLog.d(TAG + "[" + advertCode + "] native(原生广告) ad has been loaded, don't need to reload it again.");
						ret = true;
					} else {
						YLog.d(TAG + "[" + advertCode + "] native(原生广告) ad preloading failed, will reload it again.");
						reloadNativeAdvert(adapterAdvertBase, activity, advertCode);
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Removes native ads from every network in the native list, whichever one is showing.
	 */
	public void removeNativeAd(Activity activity) {
		for (int i = 0; i < nativeAdList.size(); i++) {
			String advertCode = nativeAdList.get(i);
			AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
			if (adapterAdvertBase != null) {
				adapterAdvertBase.removeNativeAdvert(activity);
			}
		}
	}

	/**
	 * Unlike the interstitial and video reloads, there is no network or cached-ad check; it always
	 * asks the adapter to reload on the UI thread.
	 */
	private void reloadNativeAdvert(final AdapterAdvertBase adapterBase, final Activity activity,
			final String adCode) {
		Yodo1Analytics.onEvent("NativeAdReloadChannel", adCode, "");
		YLog.d(TAG + "reloadNativeAdvert: " + adCode);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapterBase.reloadNativeAdvert(activity, new Yodo1ReloadCallback() {
					@Override
					public void onReloadSuccess(String adCode) {
						YLog.d(TAG + "Load [" + adCode + "] native ad successfully");
						Yodo1Analytics.onEvent("NativeAdReloadResultChannel", adCode, "success");
					}

					@Override
					public void onReloadFailed(int yCode, int netWorkCode, String netWorkMsg, String adCode) {
						YLog.d(TAG + "Load [" + adCode + "] native ad failed, ErrorCode: " + netWorkCode
								+ ", ErrorMessage: " + netWorkMsg);
						Yodo1Analytics.onEvent("NativeAdReloadResultChannel", adCode, "fail");
						Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, adCode, yCode, netWorkCode,
								netWorkMsg, AdvertType.Native);
					}
				});
			}
		});
	}

	private void initSplashAds(Context context) {
		// With the splash switch off, splashAdList stays empty and showSplashAd fails with
		// ADVERT_ERROR_NO_ADLIST.
		if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd)) {
			YLog.d(TAG + "Init splash ad failed, the switch is trun off.");
			return;
		}

		// Entries without an adapter are removed by walking backwards, so removing index i does
		// not shift the indices still to be visited.
		List<AdsConfigEntity> splashAdControl = Yodo1OnlineConfigAgent.getAdsControl(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);
		for (int i = (splashAdControl.size() - 1); i >= 0; i--) {
			String adCode = splashAdControl.get(i).getAdvertCode();
			AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
			if (adapterAdvertBase == null) {
				splashAdControl.remove(i);
			}
		}

		if (splashAdControl.size() == 0) {
			YLog.d(TAG + "Init splash ad failed, SplashAdControl is empty.");
			return;
		}

		// The launch counter is read and written back on every call, including launches that do
		// not show splash ads.
		int oldShowFirstTimes = Yodo1SharedPreferences.getInt(context, "Platform_SplashAdShowFirstTimes");
		int newShowFirstTimes = oldShowFirstTimes + 1;

		// 获取在线参数Platform_SplashAdShowFirstTimes。
		String showFirstTimes = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_SplashAdShowFirstTimes", "1");
		// A non-numeric config value makes Integer.parseInt throw NumberFormatException here.
		int needShowFirstTimes = Integer.parseInt(showFirstTimes);

		// 覆写本地启动次数。
		Yodo1SharedPreferences.put(context, "Platform_SplashAdShowFirstTimes", newShowFirstTimes);

		// For a value of 3: launch 1 (3 > 1) and launch 2 (3 > 2) skip, and launch 3 builds the
		// list. The default "1" lets the first launch build it.
		if (needShowFirstTimes > newShowFirstTimes) {
			YLog.d(TAG + "第" + needShowFirstTimes + "次启动开始展示开屏广告");
		} else {
			List<String> underQuotaAdvertList = new ArrayList<>();
			List<String> overQuotaAdvertList = new ArrayList<>();

			// The persisted total is loaded here and raised by showSplashAd, so the shares stay
			// correct across launches.
			splashShowAllTimes = Yodo1SharedPreferences.getInt(context, "Platform_SplashAdShowAllTimes");

			// Sum of all ratios, used as the denominator of each network's target share below.
			int total_ratio = 0;
			for (int i = 0; i < splashAdControl.size(); i++) {
				int ratio = Integer.parseInt(splashAdControl.get(i).getRatio());
				total_ratio = total_ratio + ratio;
			}

			for (int i = 0; i < splashAdControl.size(); i++) {
				// With no recorded splash displays, every network is treated as under quota and
				// keeps its config order.
				if (splashShowAllTimes == 0) {
					underQuotaAdvertList.add(splashAdControl.get(i).getAdvertCode());
				} else {
					String advertCode = splashAdControl.get(i).getAdvertCode();

					// 本地记录的该广告显示次数。
					int showTimes = Yodo1SharedPreferences.getInt(context, splashAdControl.get(i).getAdvertCode().toLowerCase());

					// With 10 total displays, network A at 6 and B at 4, and ratios 1 and 1: A
					// plays 0.6, which is not below 0.5, so it is over quota; B plays 0.4, which
					// is below 0.5. The list becomes [B, A].
					float percentage_played = (float) showTimes / splashShowAllTimes;

					// 在线配置的该广告ratio。
					int ratio = Integer.parseInt(splashAdControl.get(i).getRatio());
					float percentage_max = (float) ratio / total_ratio;

					if (percentage_played < percentage_max) {
						underQuotaAdvertList.add(advertCode);
					} else {
						overQuotaAdvertList.add(advertCode);
					}
				}
			}

			// Under-quota networks come first, then the rest, each group keeping config order.
			splashAdList.addAll(underQuotaAdvertList);
			splashAdList.addAll(overQuotaAdvertList);
			YLog.d(TAG + "The Splash ads list: " + splashAdList.toString());
		}
	}

	/**
	 * Returns true when a show attempt starts and false only for an empty list. Shares are counted
	 * per display in SharedPreferences, so they persist across launches. callback must be
	 * non-null.
	 */
	public boolean showSplashAd(Activity activity, final SplashCallback callback) {
		boolean ret = false;
		YLog.d(TAG + "showSplashAd call ...");

		if (splashAdList.size() == 0) {
			YLog.v(TAG + "Show splash ads is failed, ad list is empty.");
			callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
			ret = false;
		} else {
			ret = true;
			String advertCode = splashAdList.get(0);
			YLog.d(TAG + "showSplashAdByChannel: " + advertCode);
			showSplashAdByChannel(activity, advertCode, new Yodo1AdCallback() {
				private int index = 0;

				@Override
				public void onEvent(int yodo1Event, String adCode) {
					// Event 0 maps to closed, 2 to clicked and 4 to shown; only a display changes
					// the counters.
					switch (yodo1Event) {
					case 0:
						callback.onSplashClosed();
						break;
					case 2:
						callback.onSplashClicked();
						break;
					case 4:
						YLog.d(TAG + "Show [" + adCode + "] Splash ad successfully");
						callback.onSplashShow();

						// 显示次数+1.
						int oldShowTimes = Yodo1SharedPreferences.getInt(activity, adCode.toLowerCase());
						// The per-network count is stored under the lowercased code, the same key
						// initSplashAds reads. The total is pre-incremented so the field and the
						// stored value match.
						int newShowTimes = oldShowTimes + 1;
						// 写回
						Yodo1SharedPreferences.put(activity, adCode.toLowerCase(), newShowTimes);
						// 总显示次数+1.
						Yodo1SharedPreferences.put(activity, "Platform_SplashAdShowAllTimes", ++splashShowAllTimes);
						break;
					default:
						break;
					}
				}

				@Override
				public void onAdError(int netWorkCode, String errorMessage, String adCode) {
					Yodo1ErrorUpdataHelper.getInstance().errorCollection(activity, adCode, 0, netWorkCode,
							errorMessage, AdvertType.Splash);
					// Each failure is sent to the error collector with yCode 0 before trying the
					// next network in splash order.
					if (index < (splashAdList.size() - 1)) {
						index++;
						String playAdCode = splashAdList.get(index);
						YLog.d(TAG + "Show [" + adCode + "] Splash ad failed, will try to play [" + playAdCode
								+ "] interstitial ad.");
						showSplashAdByChannel(activity, playAdCode, this);
					} else {
						YLog.d(TAG + "Show all Splash ads failed...");
						callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
					}
				}
			});
		}

		return ret;
	}

	/**
	 * Checks only that the adapter exists (code 11 if not) and forwards every adapter event and
	 * error unchanged from the UI thread.
	 */
	private void showSplashAdByChannel(final Activity activity, String adCode, final Yodo1AdCallback callback) {
		YLog.d(TAG + "showSplashAdByChannel call ...");
		final AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
		if (adapterAdvertBase == null) {
			YLog.d(TAG + "Try to show [" + adCode + "] splash ad failed, the network adapter is not exist.");
			callback.onAdError(11, "the network adapter is not exist", adCode);
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapterAdvertBase.showSplashAdvert(activity, new Yodo1AdCallback() {

						@Override
						public void onEvent(int event, String adCode) {
							YLog.d(TAG + "showSplashAdByChannel onEvent, event code: " + event + ", ad code: " + adCode);
							callback.onEvent(event, adCode);
						}

						@Override
						public void onAdError(int netWorkCode, String errorMessage, String adCode) {
							YLog.d(TAG + "Show [" + adCode + "] splash ad failed, ErrorCode " + netWorkCode
									+ ", ErrorMessage: " + errorMessage);
							callback.onAdError(netWorkCode, errorMessage, adCode);
						}
					});
				}
			});
		}
	}

	/**
	 * Counts one play for the format and for each bean whose advertCode equals the lowercased
	 * code, then rebuilds that format's play list.
	 */
	private void showEnd(AdvertType advertType, String adCode) {
		YLog.d(TAG + "showEnd call ...");
		adCode = adCode.toLowerCase();

		if (advertType == AdvertType.Interstitial) {
			interstitialPlayTimes++;
			YLog.d(TAG + "Interstitial总共播放了" + interstitialPlayTimes + "次");
			for (int i = 0; i < interstitialAdBeans.size(); i++) {
				// Interstitial and video skip beans with an empty code; banner and native call
				// equals on the code directly.
				if (!TextUtils.isEmpty(interstitialAdBeans.get(i).advertCode) && interstitialAdBeans.get(i).advertCode.equals(adCode)) {
					interstitialAdBeans.get(i).playedTimes++;
					YLog.d(TAG + "当前[" + adCode + "]播放了" + interstitialAdBeans.get(i).playedTimes + "次");
				}
			}
			// Rebuilds the list right after counting, so the next show call sees the new order.
			sortAdvert(interstitialAdBeans, interstitialAdList, interstitialPlayTimes);
		} else if (advertType == AdvertType.Video) {
			videoPlayTimes++;
			YLog.d(TAG + "Video总共播放了" + videoPlayTimes + "次");
			for (int i = 0; i < videoAdBeans.size(); i++) {
				if (!TextUtils.isEmpty(videoAdBeans.get(i).advertCode) && videoAdBeans.get(i).advertCode.equals(adCode)) {
					videoAdBeans.get(i).playedTimes++;
					YLog.d(TAG + "当前[" + adCode + "]播放了" + videoAdBeans.get(i).playedTimes + "次");
				}
			}
			sortAdvert(videoAdBeans, videoAdList, videoPlayTimes);
		} else if (advertType == AdvertType.Banner) {
			bannerPlayTimes++;
			YLog.d(TAG + "Banner总共播放了" + bannerPlayTimes + "次");
			for (int i = 0; i < bannerAdBeans.size(); i++) {
				if (bannerAdBeans.get(i).advertCode.equals(adCode)) {
					bannerAdBeans.get(i).playedTimes++;
					YLog.d(TAG + "当前[" + adCode + "]播放了" + bannerAdBeans.get(i).playedTimes + "次");
				}
			}
			sortAdvert(bannerAdBeans, bannerAdList, bannerPlayTimes);
		} else if (advertType == AdvertType.Native) {
			nativePlayTimes++;
			YLog.d(TAG + "Native总共播放了" + nativePlayTimes + "次");
			for (int i = 0; i < nativeAdBeans.size(); i++) {
				if (nativeAdBeans.get(i).advertCode.equals(adCode)) {
					nativeAdBeans.get(i).playedTimes++;
					YLog.d(TAG + "当前[" + adCode + "]播放了" + nativeAdBeans.get(i).playedTimes + "次");
				}
			}
			sortAdvert(nativeAdBeans, nativeAdList, nativePlayTimes);
		}
	}

	/**
	 * Rebuilds playList in place from the beans. Order: zero-share beans, then beans below their
	 * share, then beans at or above it; capped beans are left out.
	 */
	private void sortAdvert(ArrayList<AdvertBean> advertsLst, ArrayList<String> playList, int playTimes) {
		YLog.d(TAG + "sortAdvert call ...");
		// Clearing in place keeps the field's list object, which the show callbacks read, in step
		// with the new order.
		if (playList != null) {
			playList.clear();
		} else {
			playList = new ArrayList<>();
		}

		List<String> overAdvert = new ArrayList<>();
		List<String> overMaxAdvert = new ArrayList<>();
		List<AdvertBean> fixAdvert = new ArrayList<>();
		for (int i = 0; i < advertsLst.size(); i++) {
			AdvertBean bean = advertsLst.get(i);
			YLog.d(TAG + bean.advertCode + "   播放次数为 : " + bean.playedTimes);
			YLog.d(TAG + bean.advertCode + "   最大播放次数为 : " + bean.maxPlayedTimes);

			// maxPlayedTimes -1 means no cap. With a cap of 2 and 2 plays, the bean joins
			// overMaxAdvert, which is only logged, so it leaves the play list.
			if (bean.maxPlayedTimes != -1 && bean.playedTimes >= bean.maxPlayedTimes) {
				overMaxAdvert.add(bean.advertCode);
				YLog.d(TAG + bean.advertCode + " 已播放至最大播放次数  播放次数为 : " + bean.maxPlayedTimes);
			} else {
				// A share of exactly 0 goes straight to the front without comparison. A share of
				// -1 goes to the sort queue, where a played share (always at least 0) is never
				// below -1, so it always ends up at the back.
				if (bean.percentage == 0) {
					playList.add(bean.advertCode);
					YLog.d(TAG + bean.advertCode + " 放入对首 ");
				} else {
					YLog.d(TAG + bean.advertCode + " 需进入排序队列 ");
					fixAdvert.add(bean);
				}
			}
		}

		for (int i = 0; i < fixAdvert.size(); i++) {
			AdvertBean bean = fixAdvert.get(i);
			// With 4 total plays and a share of 0.5: 3 plays give 0.75, which is not below 0.5, so
			// the bean moves to the back; 1 play gives 0.25, so it stays in front.
			float percentage_played = (float) bean.playedTimes / playTimes;
			YLog.d(TAG + bean.advertCode + " percentage_played : " + percentage_played);
			YLog.d(TAG + bean.advertCode + " bean.percentage : " + bean.percentage);
			if (percentage_played < bean.percentage) {
				playList.add(bean.advertCode);
			} else {
				// 已达到播放比例的广告排到后面。
				overAdvert.add(bean.advertCode);
			}
		}
		// Beans that reached their share keep their bean order, after the under-share ones.
		if (overAdvert.size() > 0) {
			playList.addAll(overAdvert);
		}

		if (overMaxAdvert.size() > 0) {
			YLog.d(TAG + "超过最大播放次数的广告列表 : " + overMaxAdvert.toString());
		}

		YLog.d(TAG + "排序后 playList : " + playList.toString());
	}

	private void initAdvertList(Context context, Yodo1OnlineConfigAgent.AdvertType advertType) {
		YLog.d(TAG + "initAdvertList call ...");
		// With a format's switch off, its list stays empty and show calls for it fail with
		// ADVERT_ERROR_NO_ADLIST.
		if (!YOnlineConfigUtils.isTrunOnYodo1Ads(advertType)) {
			YLog.v(TAG + "Initialize " + ("" + advertType).replace("Platform_", "") + " failed, the switch is turn off.");
			return;
		}

		List<AdsConfigEntity> adsControl = Yodo1OnlineConfigAgent
				.getAdsControl(advertType);

		// Walks backwards, so removing entries without an adapter does not skip the next index.
		for (int i = (adsControl.size() - 1); i >= 0; i--) {
			String adCode = adsControl.get(i).getAdvertCode();
			AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);

			if (adapterAdvertBase == null) {
				adsControl.remove(i);
			}
		}

		// These placeholders are replaced in the switch, so appends below go into the shared
		// fields.
		ArrayList<AdvertBean> advertBeans = new ArrayList<>();
		List<String> advertPlayList = new ArrayList<>();
		switch (advertType) {
		case Platform_InterstitialAd:
			advertBeans = interstitialAdBeans;
			advertPlayList = interstitialAdList;
			break;
		case Platform_VideoAd:
			advertBeans = videoAdBeans;
			advertPlayList = videoAdList;
			break;
		case Platform_BannerAd:
			advertBeans = bannerAdBeans;
			advertPlayList = bannerAdList;
			break;
		case Platform_NativeAd:
			advertBeans = nativeAdBeans;
			advertPlayList = nativeAdList;
			break;
		default:
			YLog.v(TAG + "初始化播放列表异常， 传入的AdvertType不正确, advertType: " + advertType);
			return;
		}

		// In test mode with no test ad list, the format gets a single uncapped "drateno" entry
		// instead of the configured ones.
		if (YOnlineConfigUtils.isTestModule(context) && YOnlineConfigUtils.isEmptyTestAdList()) {
			// The test entry has no percentage set, so it stays 0 and sortAdvert always puts it
			// first.
			AdvertBean bean = new AdvertBean();
			bean.advertCode = "drateno";
			bean.weight = 1;
			bean.maxPlayedTimes = -1; // 不设置最大播放次数
			advertPlayList.add(bean.advertCode);
			YLog.d(TAG + "初始化 Test Mode [" + advertType + "]播放列表：" + advertPlayList.toString());
			advertBeans.add(bean);
		} else {
			// 先算出 ratio_total
			float ratio_total = 0;
			for (int i = 0; i < adsControl.size(); i++) {
				String ratio = adsControl.get(i).getRatio();
				// Empty and "-1" ratios are left out of the total, so uncapped-share entries do
				// not dilute the others.
				if (!TextUtils.isEmpty(ratio) && !"-1".equals(ratio)) {
					ratio_total += Float.parseFloat(ratio);
				}
			}

			for (int i = 0; i < adsControl.size(); i++) {
				AdvertBean bean = new AdvertBean();
				bean.advertCode = adsControl.get(i).getAdvertCode();
				// Weight is the 1-based config position after adapter-less entries were dropped.
				bean.weight = i + 1;
				// A non-numeric maxShowTimes makes Integer.parseInt throw here.
				bean.maxPlayedTimes = Integer.parseInt(adsControl.get(i).getMaxShowTimes());
				float percentage = Float.parseFloat(adsControl.get(i).getRatio());
				if (percentage != -1) {
					// Ratios 3 and 1 give a total of 4, so the shares are 0.75 and 0.25.
					bean.percentage = percentage / ratio_total;
					YLog.d(TAG + "ratio: " + percentage + ", total: " + ratio_total);
				} else {
					bean.percentage = -1;
				}

				YLog.d(TAG + "bean: " + bean.advertCode + ", percentage: " + bean.percentage);
				advertBeans.add(bean);
				// Reads the bean back by index i, which lines up with the new bean because the
				// bean list starts empty on this single run.
				advertPlayList.add(advertBeans.get(i).advertCode);
				YLog.d(TAG + "初始化[" + advertType + "]播放列表, 序列" + (i + 1) + ":" + advertPlayList.get(i));
			}
			YLog.d(TAG + "初始化[" + advertType + "]播放列表：" + advertPlayList.toString());
		}
	}

	/**
	 * Sends adInit with the network, the format string, the network SDK version and the result.
	 */
	private void trackAdInit(String adNetwork, AdvertType adTypeEnum, SensorAdResult adResultEnum) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("adNetwork", adNetwork);
			jObj.put("adType", getAdType4Sensor(adTypeEnum));
			// getAdSdkVersion returns null for an unknown code; org.json's put then drops the key
			// instead of storing null.
			jObj.put("networkVersion", getAdSdkVersion(adNetwork));
			jObj.put("adResult", getAdResult4Sensor(adResultEnum));
			YLog.d(TAG + "track event : " + SENSOR_AD_INIT);
			Yodo1Sensor.track(SENSOR_AD_INIT, jObj);
		} catch (JSONException e) {
			YLog.d(TAG + "track trackAdInit error to sensor: " + e.getMessage());
		}
	}

	/**
	 * Same fields as trackAdInit, without the SDK version.
	 */
	private void trackAdRequest(String adNetwork, AdvertType adTypeEnum, SensorAdResult adResultEnum) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("adNetwork", adNetwork);
			jObj.put("adType", getAdType4Sensor(adTypeEnum));
			jObj.put("adResult", getAdResult4Sensor(adResultEnum));
			YLog.d(TAG + "track event : " + SENSOR_AD_REQUEST);
			Yodo1Sensor.track(SENSOR_AD_REQUEST, jObj);
		} catch (JSONException e) {
			YLog.d(TAG + "track trackAdRequest error to sensor: " + e.getMessage());
		}
	}

	/**
	 * Sends the accumulated impression object as it is at this moment; a null object is only
	 * logged.
	 */
	private void trackAdImpression(JSONObject impressionJsonObj) {
		if (null != impressionJsonObj) {
			YLog.d(TAG + "track event : " + SENSOR_AD_IMPRESSION);
			Yodo1Sensor.track(SENSOR_AD_IMPRESSION, impressionJsonObj);
		} else {
			YLog.d(TAG + "track trackAdImpression error to sensor: impressionJsonObj is null");
		}
	}

	/**
	 * Returns null for Native and Splash, so impression and init events for those formats carry no
	 * adType key.
	 */
	private String getAdType4Sensor(AdvertType adTypeEnum) {
		String adType = null;
		if (adTypeEnum == AdvertType.Interstitial) {
			adType = "interstitialAd";
		} else if (adTypeEnum == AdvertType.Video) {
			adType = "videoAd";
		} else if (adTypeEnum == AdvertType.Banner) {
			adType = "bannerAd";
		}

		return adType;
	}

	/**
	 * Maps the enum to the "success" or "fail" string.
	 */
	private String getAdResult4Sensor(SensorAdResult adResultEnum) {
		String adResult = null;
		if (adResultEnum == SensorAdResult.SUCCESS) {
			adResult = "success";
		} else if (adResultEnum == SensorAdResult.FAIL) {
			adResult = "fail";
		}

		return adResult;
	}

	/**
	 * Looks up the adapter by lowercased code. An unknown or empty code returns null; otherwise it
	 * uses getSdkVersion and falls back to getSDKVesion when that is empty.
	 */
	private String getAdSdkVersion(String adCode) {
		String sdkVersion = "";
		if (!TextUtils.isEmpty(adCode)
				&& (Yodo1AdvertAdapterFactory.getInstance().getAdapters()
						.containsKey(adCode.toLowerCase()))) {
			AdapterAdvertBase adapterAdvertBase = Yodo1AdvertAdapterFactory.getInstance()
					.getAdapters().get(adCode.toLowerCase());
			// Reached only when the map holds the key with a null value.
			if (adapterAdvertBase == null) {
				sdkVersion = "";
			} else {
				sdkVersion = adapterAdvertBase.getSdkVersion();
				if (TextUtils.isEmpty(sdkVersion)) {
					sdkVersion = adapterAdvertBase.getSDKVesion();
				}
			}
		} else {
			sdkVersion = null;
		}

		return sdkVersion;
	}

	/**
	 * 将广告事件追加到展示数据中，并在需要时上报。
	 * 
	 * @param adCode               广告平台
	 * @param adType               广告类型
	 * @param advertEvent          事件码
	 * @param placementId          广告位
	 * @param impressionJsonObject 展示数据
	 */
	private void appendImpressionAction4Sensor(String adCode, AdvertType adType, int advertEvent, String placementId,
			JSONObject impressionJsonObject) {
		// Builds up one impression object across events. It is sent on close and on failure for
		// every format, and for banners also on click and display, so one banner object can be
		// sent several times with more fields each time.
		if (null == impressionJsonObject) {
			YLog.d(TAG + "appendImpressionAction4Sensor error : impressionJsonObject is null");
			return;
		} else {
			YLog.d(TAG + "appendImpressionAction4Sensor impressionJsonObject : " + impressionJsonObject.toString());
		}

		try {
			switch (advertEvent) {
			case 0:
				// Fields not already set default at close: adClick and adComplete to false, so
				// only an ad that sent event 5 is reported as complete.
				if (!impressionJsonObject.has("adClick")) {
					impressionJsonObject.put("adClick", false);
				}
				if (!impressionJsonObject.has("adComplete")) {
					impressionJsonObject.put("adComplete", false);
				}
				impressionJsonObject.put("adClose", true);
				impressionJsonObject.put("adNetwork", adCode);
				impressionJsonObject.put("adType", getAdType4Sensor(adType));
				impressionJsonObject.put("adPlacement", placementId);
				trackAdImpression(impressionJsonObject);
				break;
			// Non-banner clicks only set the flag; they are reported with the close event.
			case 2:
				impressionJsonObject.put("adClick", true);
				if (adType == AdvertType.Banner) {
					trackAdImpression(impressionJsonObject);
				}
				break;
			case 5:
				impressionJsonObject.put("adComplete", true);
				break;
			// Display marks the result as success; for non-banner formats it is sent later on
			// close.
			case 4:
				impressionJsonObject.put("adResult", "success");
				if (adType == AdvertType.Banner) {
					trackAdImpression(impressionJsonObject);
				}
				break;
			// A failure overwrites adResult, so an object that first showed on one network and
			// then failed reports "fail".
			case SENSOR_AD_IMPRESSION_FAIL_CODE:
				impressionJsonObject.put("adResult", "fail");
				impressionJsonObject.put("adNetwork", adCode);
				impressionJsonObject.put("adType", getAdType4Sensor(adType));
				impressionJsonObject.put("adPlacement", placementId);
				trackAdImpression(impressionJsonObject);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
