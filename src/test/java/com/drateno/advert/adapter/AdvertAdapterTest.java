/*
 * Drives the gdt and toutiao adapters directly, without the helper, reading their ids from a
 * config stored with keepConfig. Each test resets the engine and builds a game activity first,
 * then passes one Recorder to many calls so that the asserted string shows callbacks in order
 * across adapters. Loads answer on the main looper, so loaded flags are checked both before and
 * after idle(). Ad shows are clicked and closed through GdtStandIn and TTStandIn.
 */
package com.drateno.advert.adapter;

import static com.drateno.advert.AdTestSupport.both;
import static com.drateno.advert.AdTestSupport.idle;
import static com.drateno.advert.AdTestSupport.idleFor;
import static com.drateno.advert.AdTestSupport.keepConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTStandIn;
import com.drateno.advert.AdTestSupport;
import com.drateno.advert.Recorder;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.GdtStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertAdapterTest {
    private Activity game;
    private final AdvertAdaptergdt gdt = new AdvertAdaptergdt();
    private final AdvertAdaptertoutiao toutiao = new AdvertAdaptertoutiao();

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        game = AdTestSupport.game();
    }

    @Test
    public void initFailsWithCode5WhenItsIdsAreMissing() throws Exception {
        // gdt gets its app id but no per-format ids; toutiao gets only a video id and no app id.
        keepConfig("\"Platform_VideoAd\":[{\"advertCode\":\"gdt\",\"ad_gdt_app_id\":\"1101\"},"
                + "{\"advertCode\":\"toutiao\",\"ad_toutiao_video_id\":\"v\"}]");
        Recorder r = new Recorder();
        gdt.initSdk(game, r);
        gdt.initVideoAd(game, r);
        gdt.initInterstitialAd(game, r);
        gdt.initBannerAd(game, r);
        toutiao.initSdk(game, r);
        toutiao.showSplashAdvert(game, r);
        // gdt's sdk init succeeds, then its video, interstitial and banner inits each fail with
        // yCode 5. toutiao's sdk init fails with 5 too, and a splash show on the uninitialised
        // adapter reports only an error.
        assertEquals("[init, init-fail:5, init-fail:5, init-fail:5, init-fail:5, error]", r.toString());
        assertFalse(toutiao.isInitialized());
    }

    @Test
    public void loadedFlagsFollowTheNetworkAndAreSpentByAShow() throws Exception {
        keepConfig(both());
        Recorder r = new Recorder();
        gdt.initSdk(game, r);
        gdt.initVideoAd(game, r);
        gdt.reloadVideoAdvert(game, r);
        // The reload answers on the main looper, so nothing is loaded until idle() runs.
        assertFalse(gdt.videoAdvertIsLoaded(game));
        idle();
        assertTrue(gdt.videoAdvertIsLoaded(game));
        gdt.showVideoAdvert(game, r);
        GdtStandIn.close();
        // A show followed by a close spends the loaded ad.
        assertFalse(gdt.videoAdvertIsLoaded(game));
        GdtStandIn.setNoAd(true);
        gdt.reloadVideoAdvert(game, r);
        idle();
        assertFalse(gdt.videoAdvertIsLoaded(game));

        toutiao.initSdk(game, r);
        toutiao.initInterstitialAd(game, r);
        toutiao.initBannerAd(game, r);
        toutiao.reloadInterstitialAdvert(game, r);
        idle();
        assertTrue(toutiao.interstitialAdvertIsLoaded(game));
        assertTrue(toutiao.hasLoadBanner());
        toutiao.showIntersititalAdvert(game, r);
        assertFalse(toutiao.interstitialAdvertIsLoaded(game));
        toutiao.removeBanner(game);
        assertFalse(toutiao.hasLoadBanner());
        // Reading the trace: gdt gives init, video init, loaded, shown 4, closed 0, then
        // load-fail:6 for the no-ad reload. toutiao gives sdk, interstitial and banner inits,
        // loaded, then shown 4. The banner load and removal add nothing, and no close follows the
        // toutiao show.
        assertEquals("[init, init, loaded, 4, 0, load-fail:6, init, init, init, loaded, 4]", r.toString());

        // a failed rewarded load lets the next reload try again
        toutiao.initVideoAd(game, r);
        TTStandIn.setNoAd(true);
        toutiao.reloadVideoAdvert(game, r);
        idle();
        TTStandIn.setNoAd(false);
        toutiao.reloadVideoAdvert(game, r);
        idle();
        assertTrue(toutiao.videoAdvertIsLoaded(game));

        // a removed gdt banner is built anew by the next init
        GdtStandIn.setNoAd(false);
        gdt.initBannerAd(game, r);
        gdt.removeBanner(game);
        gdt.initBannerAd(game, r);
        idle();
        assertTrue(gdt.hasLoadBanner());
    }

    @Test
    public void showEventsMapToShown4Clicked2Reward5Closed0() throws Exception {
        keepConfig(both());
        Recorder gdtVideo = new Recorder();
        gdt.initSdk(game, new Recorder());
        gdt.initVideoAd(game, new Recorder());
        gdt.initInterstitialAd(game, new Recorder());
        gdt.reloadVideoAdvert(game, new Recorder());
        gdt.reloadInterstitialAdvert(game, new Recorder());
        toutiao.initSdk(game, new Recorder());
        toutiao.initVideoAd(game, new Recorder());
        toutiao.reloadVideoAdvert(game, new Recorder());
        idle();

        gdt.showVideoAdvert(game, gdtVideo);
        GdtStandIn.click();
        // The reward event 5 comes only after PLAY_MILLIS pass on the looper, before the close.
        idleFor(RewardVideoAD.PLAY_MILLIS);
        GdtStandIn.close();
        assertEquals("[4, 2, 5, 0]", gdtVideo.toString());

        Recorder gdtInterstitial = new Recorder();
        gdt.showIntersititalAdvert(game, gdtInterstitial);
        GdtStandIn.click();
        GdtStandIn.close();
        // Interstitials have no reward step, so only shown, clicked and closed are recorded.
        assertEquals("[4, 2, 0]", gdtInterstitial.toString());

        Recorder toutiaoVideo = new Recorder();
        toutiao.showVideoAdvert(game, toutiaoVideo);
        TTStandIn.click();
        idleFor(TTRewardVideoAd.PLAY_MILLIS);
        TTStandIn.close();
        assertEquals("[4, 2, 5, 0]", toutiaoVideo.toString());
    }
}
