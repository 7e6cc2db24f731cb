/*
 * Exercises Yodo1AdvertHelper end to end with the factory's gdt and toutiao adapters. initAds
 * serves a config, starts the engine on the game and idles until preloads answer. Each test then
 * drives shows and checks what the game hears through Recorder, the play lists read by reflection,
 * the banner view in the content root, SharedPreferences counters and log lines. Ad clicks and
 * closes are driven through GdtStandIn and TTStandIn, and config strings come from the gdt,
 * toutiao and both builders.
 */
package com.drateno.advert.helper;

import static com.drateno.advert.AdTestSupport.adapter;
import static com.drateno.advert.AdTestSupport.both;
import static com.drateno.advert.AdTestSupport.gdt;
import static com.drateno.advert.AdTestSupport.idle;
import static com.drateno.advert.AdTestSupport.idleFor;
import static com.drateno.advert.AdTestSupport.initAds;
import static com.drateno.advert.AdTestSupport.keepConfig;
import static com.drateno.advert.AdTestSupport.list;
import static com.drateno.advert.AdTestSupport.toutiao;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTStandIn;
import com.drateno.advert.AdTestSupport;
import com.drateno.advert.NativeTestAdapter;
import com.drateno.advert.Recorder;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.GdtStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AdvertHelperTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        game = AdTestSupport.game();
    }

    private static Yodo1AdvertHelper ads() {
        return Yodo1AdvertHelper.getInstance();
    }

    @Test
    public void initBuildsPlayListsFromPresentNetworksInitialisesAndPreloads() throws Exception {
        initAds(game, "\"Platform_InterstitialAd\":[" + gdt("-1", "-1", "ad_gdt_interstitial_id_v2")
                + ",{\"advertCode\":\"admob\"}],\"Platform_VideoAd\":[" + toutiao("-1", "-1", "ad_toutiao_video_id") + "]");
        // The admob entry does not reach the list while gdt does, and with no banner config the
        // banner list is empty.
        assertEquals(asList("gdt"), list("interstitialAdList"));
        assertEquals(asList("toutiao"), list("videoAdList"));
        assertEquals(Collections.emptyList(), list("bannerAdList"));
        // Each adapter is initialised only for the formats whose list it appears in.
        assertTrue(adapter("gdt").isInterInitialized());
        assertFalse(adapter("gdt").isVideoInitialized());
        assertTrue(adapter("toutiao").isVideoInitialized());
        assertFalse(adapter("toutiao").isInterInitialized());
        // Both report loaded because initAds idles after the config arrives, letting the preloads
        // answer.
        assertTrue(ads().interstitialAdIsLoaded(game));
        assertTrue(ads().videoAdIsLoaded(game));
    }

    @Test
    public void interstitialShowsThroughFirstNetworkThenFallsBackThenFails() throws Exception {
        initAds(game, both());
        Recorder first = new Recorder();
        assertTrue(ads().showInterstitialAd(game, first));
        GdtStandIn.click();
        GdtStandIn.close();
        assertEquals("[show, click, close]", first.toString());

        GdtStandIn.setNoAd(true); // gdt's preload after the close finds no ad
        idle();
        Recorder second = new Recorder();
        // With gdt empty the show moves to toutiao, the second network in the list.
        ads().showInterstitialAd(game, second);
        TTStandIn.click();
        TTStandIn.close();
        assertEquals("[show, click, close]", second.toString());

        TTStandIn.setNoAd(true);
        idle();
        Recorder third = new Recorder();
        ads().showInterstitialAd(game, third);
        // Neither network holds an ad, so the failure is ADVERT_ERROR_LOADED_FAILED.
        assertEquals("[fail:ADVERT_ERROR_LOADED_FAILED]", third.toString());
    }

    @Test
    public void videoRewardsOnlyOnCompletionAndFallsBack() throws Exception {
        initAds(game, both());
        Recorder skipped = new Recorder();
        ads().showVideoAd(game, skipped);
        GdtStandIn.click();
        GdtStandIn.setNoAd(true); // gdt's preload after the close finds no ad
        GdtStandIn.close(); // before the end
        idleFor(500);
        // Closing before PLAY_MILLIS gives a plain close with no reward; idleFor(500) lets any
        // late callback arrive first.
        assertEquals("[show, click, close]", skipped.toString());

        Recorder watched = new Recorder();
        ads().showVideoAd(game, watched);
        idleFor(TTRewardVideoAd.PLAY_MILLIS);
        TTStandIn.close();
        idleFor(500);
        // toutiao serves because gdt's preload found nothing, and a full play before the close
        // adds the reward.
        assertEquals("[show, close:reward]", watched.toString());
    }

    /**
     * Reports what the first child of the content root is: none, a gdt BannerView, or otherwise
     * toutiao. It relies on the banner being that first child.
     */
    private String bannerOnScreen() {
        ViewGroup content = game.findViewById(android.R.id.content);
        if (content.getChildCount() == 0) {
            return "none";
        }
        return content.getChildAt(0) instanceof BannerView ? "gdt" : "toutiao";
    }

    @Test
    public void bannerRotatesEachCycleAndStopsOnHideAndRemove() throws Exception {
        // A switching cycle of "10" matches the 10000 ms steps below.
        initAds(game, both() + ",\"Platform_BannerAdSwitchingCycle\":\"10\"");
        Recorder banner = new Recorder();
        ads().showBanner(game, banner);
        idle();
        assertEquals("gdt", bannerOnScreen());
        idleFor(10000);
        assertEquals("toutiao", bannerOnScreen());
        idleFor(10000);
        assertEquals("gdt", bannerOnScreen());
        // Each rotation reports onBannerShow again, giving three shows for three banners.
        assertEquals("[show, show, show]", banner.toString());

        ads().hideBanner1(game);
        idleFor(10000);
        // After hiding, a full cycle passes with nothing shown, so the rotation has stopped.
        assertEquals("none", bannerOnScreen());

        ads().showBanner(game, banner);
        ads().removeBanner1(game);
        idleFor(10000);
        assertEquals("none", bannerOnScreen());
        // Removing also clears gdt's loaded banner.
        assertFalse(adapter("gdt").hasLoadBanner());
    }

    @Test
    public void bannerFallsBackWhenFirstNetworkHasNoAd() throws Exception {
        // Set before initAds so that gdt's banner preload already finds nothing.
        GdtStandIn.setNoAd(true);
        initAds(game, both());
        Recorder banner = new Recorder();
        ads().showBanner(game, banner);
        idle();
        assertEquals("toutiao", bannerOnScreen());
        // There is one show only: the gdt attempt reports nothing to the game.
        assertEquals("[show]", banner.toString());
    }

    @Test
    public void nativeFallsBackToNetworkThatSupportsItAndKeepsItsInterval() throws Exception {
        NativeTestAdapter nativeNetwork = new NativeTestAdapter();
        // Registered before initAds so the helper sees a network with code nativetest when it
        // reads the config.
        Yodo1AdvertAdapterFactory.getInstance().getAdapters().put(NativeTestAdapter.CODE, nativeNetwork);
        initAds(game, "\"Platform_NativeAd\":[{\"advertCode\":\"gdt\"},{\"advertCode\":\"nativetest\"}],"
                + "\"Platform_NativeAdInterval\":\"60\"");
        Recorder shown = new Recorder();
        // gdt comes first in the list but has no native ads, so the helper falls to nativetest and
        // returns true.
        assertTrue(ads().showNativeAd(game, 0, 0, 300, 200, shown)); // gdt has no native ads
        nativeNetwork.click();
        nativeNetwork.close();
        assertEquals("[show, click, close]", shown.toString());
        Recorder tooSoon = new Recorder();
        // With a 60 second interval, a show right after the first one is refused with false.
        assertFalse(ads().showNativeAd(game, 0, 0, 300, 200, tooSoon));
        assertEquals("[fail:ADVERT_ERROR_MISS_INTERVAL]", tooSoon.toString());
    }

    @Test
    public void showsFailAsWrittenBeforeAnyNetworkIsTried() throws Exception {
        // Video placements list only level_end, and interstitials need 60 s between shows.
        initAds(game, both() + ",\"Platform_InterstitialAdInterval\":\"60\",\"Platform_VideoAdPlacements\":[\"level_end\"]");
        Recorder r = new Recorder();
        ads().showVideoAd(game, "shop", r);
        ads().showBanner(game, "shop", r);
        ads().showNativeAd(game, "shop", 0, 0, 1, 1, r);
        ads().showInterstitialAd(game, "shop", r);
        ads().showNativeAd(game, 0, 0, 1, 1, r);
        ads().showSplashAd(game, r);
        ads().showInterstitialAd(game, r);
        GdtStandIn.close();
        ads().showInterstitialAd(game, r);
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ads().showVideoAd(game, "level_end", r);
        // Trace: "shop" is rejected as a placement for all four formats, including those without a
        // placement list. Native and splash fail with no list because none is configured. The
        // first interstitial shows and closes, and the next falls inside the 60 s interval. With
        // no active network, even the valid level_end fails.
        assertEquals(asList("fail:ADVERT_ERROR_INVALID_PLACEMENT", "fail:ADVERT_ERROR_INVALID_PLACEMENT",
                "fail:ADVERT_ERROR_INVALID_PLACEMENT", "fail:ADVERT_ERROR_INVALID_PLACEMENT",
                "fail:ADVERT_ERROR_NO_ADLIST", "fail:ADVERT_ERROR_NO_ADLIST", "show", "close",
                "fail:ADVERT_ERROR_MISS_INTERVAL", "fail:ADVERT_ERROR_NETWORK"), r.events);
    }

    @Test
    public void playCountsReorderListsAndMaxShowTimesDropANetwork() throws Exception {
        // Interstitial ratios 3 and 1 sum to 4, giving gdt a 3/4 share and toutiao 1/4; the video
        // list caps gdt at maxShowTimes 1.
        initAds(game, "\"Platform_InterstitialAd\":[" + gdt("3", "-1", "ad_gdt_interstitial_id_v2") + ","
                + toutiao("1", "-1", "ad_toutiao_fullscreenvideo_id") + "],\"Platform_VideoAd\":["
                + gdt("-1", "1", "ad_gdt_video_id") + "," + toutiao("-1", "-1", "ad_toutiao_video_id") + "]");
        // gdt leads the list, so the first interstitial is gdt's.
        ads().showInterstitialAd(game, new Recorder());
        GdtStandIn.close();
        assertEquals(asList("toutiao", "gdt"), list("interstitialAdList")); // gdt 1 of 1, over its 3/4 share
        ads().showInterstitialAd(game, new Recorder());
        TTStandIn.close();
        assertEquals(asList("gdt", "toutiao"), list("interstitialAdList")); // 1 of 2 each: gdt under 3/4 again

        ads().showVideoAd(game, new Recorder());
        // A full play before the close makes this gdt's one counted video show.
        idleFor(RewardVideoAD.PLAY_MILLIS);
        GdtStandIn.close();
        assertEquals(asList("toutiao"), list("videoAdList")); // gdt reached maxShowTimes 1
    }

    /**
     * Returns the text after the prefix in each matching log line, so the tag and anything before
     * the prefix drop out.
     */
    private static List<String> adErrorLog(String kind) {
        String prefix = "[Yodo1ErrorUpdataHelper] " + kind;
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            int at = item.msg.indexOf(prefix);
            if (at >= 0) {
                lines.add(item.msg.substring(at + prefix.length()));
            }
        }
        return lines;
    }

    @Test
    public void adErrorsOfOneStartAreReportedOnceByTheNext() throws Exception {
        String interstitial = "\"Platform_InterstitialAd\":[" + gdt("-1", "-1", "ad_gdt_interstitial_id_v2") + "]";
        GdtStandIn.setNoAd(true);
        // gdt's preload finds no ad, which the error helper logs under "collect".
        initAds(game, interstitial);
        List<String> reported = new ArrayList<String>();
        for (String error : adErrorLog("collect ")) {
            // Each report line is expected to be the app key, a comma and space, then the
            // collected text.
            reported.add(AdTestSupport.KEY + ", " + error);
        }
        assertFalse(reported.isEmpty());
        // the next process: its helper holds nothing in memory
        ShadowLog.clear();
        // A new Yodo1ErrorUpdataHelper still reports the errors, so they outlive the helper that
        // collected them.
        new Yodo1ErrorUpdataHelper().reportErrors(game, AdTestSupport.KEY);
        assertEquals(reported, adErrorLog("appKey: "));
        ShadowLog.clear();
        AdTestSupport.reset();
        initAds(game, interstitial);
        // After one report the next start finds nothing to send, so each error is reported once.
        assertEquals(Collections.emptyList(), adErrorLog("appKey: "));
    }

    /**
     * Splash ratios 1 and 3 give gdt a 1/4 share and toutiao 3/4; the interstitial entry's id key
     * is just x.
     */
    private static final String SPLASH = "\"Platform_InterstitialAd\":[" + gdt("-1", "-1", "x") + "],"
            + "\"Platform_SplashAd\":[" + gdt("1", "-1", "ad_gdt_splash_id") + "," + toutiao("3", "-1", "ad_toutiao_splash_id") + "]";

    @Test
    public void splashListFollowsFirstLaunchCountAndRatios() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        keepConfig(SPLASH + ",\"Platform_SplashAdShowFirstTimes\":\"2\"");
        ads().onCreateApplication(app); // first launch: no splash yet
        assertEquals(Collections.emptyList(), list("splashAdList"));

        AdTestSupport.reset(); // next launch, 4 impressions so far: gdt 2 (over 1/4), toutiao 2 (under 3/4)
        Yodo1SharedPreferences.put(app, "Platform_SplashAdShowAllTimes", 4);
        Yodo1SharedPreferences.put(app, "gdt", 2);
        Yodo1SharedPreferences.put(app, "toutiao", 2);
        ads().onCreateApplication(app);
        // Of 4 impressions, toutiao has 2/4 = 50% against its 75% share and gdt 50% against 25%,
        // so toutiao, the one under its share, leads.
        assertEquals(asList("toutiao", "gdt"), list("splashAdList"));
    }

    @Test
    public void splashFallsBackAndCountsEachImpression() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        keepConfig(SPLASH);
        // Without a first-times key the list is built on this first start, so the shows below have
        // a list to use.
        ads().onCreateApplication(app);
        GdtStandIn.setNoAd(true);
        Recorder first = new Recorder();
        // gdt finds no ad, so toutiao serves once the looper idles.
        assertTrue(ads().showSplashAd(game, first));
        idle();
        TTStandIn.click();
        TTStandIn.close();
        assertEquals("[show, click, close]", first.toString());
        ads().showSplashAd(game, new Recorder());
        idle();
        assertEquals(2, Yodo1SharedPreferences.getInt(app, "toutiao"));
        // Two toutiao impressions raise both its own counter and the all-times counter to 2, so
        // each shown splash counts once.
        assertEquals(2, Yodo1SharedPreferences.getInt(app, "Platform_SplashAdShowAllTimes"));
    }
}
