package com.drateno.advert;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTStandIn;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.standin.OpsServer;
import com.qq.e.comm.GdtStandIn;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up for the ad tests: a fresh engine, the online config served by the ops stand-in, the game screen. */
public class AdTestSupport {
    /**
     * The app key that OpsServer serves the online config under.
     */
    public static final String KEY = "test_app_key";
    /**
     * Started once and reused by every test in the process; serve only swaps the config it
     * returns.
     */
    private static OpsServer server;

    /** Entries of one format's ad list: gdt / toutiao with their ids for that format. */
    public static String gdt(String ratio, String max, String idKey) {
        // Values are strings, e.g. gdt("-1", "-1", "ad_gdt_video_id") gives ratio "-1",
        // maxShowTimes "-1" and the id "g-ad_gdt_video_id".
        return "{\"advertCode\":\"gdt\",\"ratio\":\"" + ratio + "\",\"maxShowTimes\":\"" + max
                + "\",\"ad_gdt_app_id\":\"1101\",\"" + idKey + "\":\"g-" + idKey + "\"}";
    }

    public static String toutiao(String ratio, String max, String idKey) {
        return "{\"advertCode\":\"Toutiao\",\"ratio\":\"" + ratio + "\",\"maxShowTimes\":\"" + max
                + "\",\"ad_toutiao_appid\":\"5001\",\"" + idKey + "\":\"t-" + idKey + "\"}";
    }

    /** Both networks in interstitial, video and banner (config order gdt, toutiao). */
    public static String both() {
        // A fragment without outer braces, so callers can append more keys after a comma; serve
        // adds the braces.
        return "\"Platform_InterstitialAd\":[" + gdt("-1", "-1", "ad_gdt_interstitial_id_v2") + ","
                + toutiao("-1", "-1", "ad_toutiao_fullscreenvideo_id") + "],"
                + "\"Platform_VideoAd\":[" + gdt("-1", "-1", "ad_gdt_video_id") + ","
                + toutiao("-1", "-1", "ad_toutiao_video_id") + "],"
                + "\"Platform_BannerAd\":[" + gdt("-1", "-1", "ad_gdt_banner_id") + ","
                + toutiao("-1", "-1", "ad_toutiao_banner_id") + "]";
    }

    /** A fresh engine (the helper is a process singleton), fresh adapters, networks that answer. */
    public static void reset() throws Exception {
        // Puts a new instance into the holder field by reflection, because the engine keeps all
        // its state in that singleton.
        Constructor<Yodo1AdvertHelper> c = Yodo1AdvertHelper.class.getDeclaredConstructor();
        c.setAccessible(true);
        Field f = Class.forName(Yodo1AdvertHelper.class.getName() + "$SingletonHolder").getDeclaredField("singleTon");
        f.setAccessible(true);
        f.set(null, c.newInstance());
        // Clear, then init again: this drops adapters a test put in, such as NativeTestAdapter,
        // together with their loaded state.
        Yodo1AdvertAdapterFactory.getInstance().getAdapters().clear();
        Yodo1AdvertAdapterFactory.getInstance().initAdvertAdapters(RuntimeEnvironment.getApplication());
        GdtStandIn.close();
        TTStandIn.close();
        // Both networks start each test with ads available.
        GdtStandIn.setNoAd(false);
        TTStandIn.setNoAd(false);
        // awaitConfig reads the log, so logging must be on.
        YLog.setLogEnabled(true);
        // Robolectric's network is mobile data: let rewarded video preload on it, as a game may
        Yodo1Advert.loadAdForTypeMobile = true;
    }

    public static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static AdapterAdvertBase adapter(String code) {
        return Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(code);
    }

    /** Has the ops stand-in serve this online config data for the test app key. */
    public static synchronized void serve(String dataJson) throws Exception {
        if (server == null) {
            server = OpsServer.start();
        }
        // The fragment is wrapped in braces here; a malformed fragment throws JSONException.
        server.setOnlineConfig(KEY, new JSONObject("{" + dataJson + "}"));
        Yodo1PropertiesUtils.getInstance().initProperties(RuntimeEnvironment.getApplication());
        // Points the engine's online config fetch at OpsServer.
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("online_config_url", server.getBaseUrl());
    }

    /** Starts the engine on the game screen with this config, and lets every preload answer. */
    public static void initAds(Activity game, String dataJson) throws Exception {
        serve(dataJson);
        Yodo1AdvertHelper.getInstance().init(game, KEY);
        awaitConfig();
    }

    /** Waits until the engine got its online config, then lets every preload answer. */
    public static void awaitConfig() throws InterruptedException {
        // Matches the log line of a successful fetch (code 0); fails the test after 10 seconds.
        waitUntil(new Ready() {
            public boolean ready() {
                for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
                    if (item.msg.contains("getOnlineConfig code: 0")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // One more idle lets the preloads started by the config answer.
        idle();
    }

    /** Fetches this config into the kept online config (what the next start reads first). */
    public static void keepConfig(String dataJson) throws Exception {
        serve(dataJson);
        final boolean[] done = {false};
        // init comes first so the request is made for this key.
        Yodo1OnlineConfig.getInstance().init(RuntimeEnvironment.getApplication(), KEY);
        Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {
            public void getDataFinish(int errorCode, String data) {
                // Any outcome counts as done; errorCode is not checked.
                done[0] = true;
            }
        });
        waitUntil(new Ready() {
            public boolean ready() {
                return done[0];
            }
        });
    }

    public interface Ready {
        boolean ready();
    }

    public static void waitUntil(Ready condition) throws InterruptedException {
        // Bounded by 10000 ms of real time. Each round runs the main looper before checking, then
        // sleeps 5 ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.ready()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused looper's clock, firing timers such as the banner cycle or the video play
     * time.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A play list of the engine, e.g. "videoAdList". */
    @SuppressWarnings("unchecked")
    public static List<String> list(String name) throws Exception {
        Field f = Yodo1AdvertHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        // Returns a copy, so later changes to the engine's list do not show in the result.
        return new ArrayList<>((List<String>) f.get(Yodo1AdvertHelper.getInstance()));
    }
}
