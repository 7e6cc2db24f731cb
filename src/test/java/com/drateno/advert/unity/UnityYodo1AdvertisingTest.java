package com.drateno.advert.unity;

import static com.drateno.advert.AdTestSupport.adapter;
import static com.drateno.advert.AdTestSupport.gdt;
import static com.drateno.advert.AdTestSupport.idle;
import static com.drateno.advert.AdTestSupport.idleFor;
import static com.drateno.advert.AdTestSupport.toutiao;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTStandIn;
import com.drateno.advert.AdTestSupport;
import com.drateno.advert.NativeTestAdapter;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.GdtStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AdvertisingTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        // Messages sent by an earlier test would otherwise show up first in this test's sent()
        // list.
        UnityPlayer.clearSentMessages();
        // the bridge keeps the game screen from initSDK in a static field: start each test without it
        Field activity = UnityYodo1Advertising.class.getDeclaredField("activity");
        // The field is static, so set() takes null as its target; setAccessible is needed because
        // the field is not public.
        activity.setAccessible(true);
        activity.set(null, null);
    }

    /**
     * Drains the recorded messages into comparable strings, so each assertion sees only what was
     * sent since the previous call.
     */
    private static List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (String[] m : UnityPlayer.getSentMessages()) {
            // Each recorded entry holds object, method and payload in that order, giving strings
            // such as "Game.OnAd {...}" that match msg().
            messages.add(m[0] + "." + m[1] + " " + m[2]);
        }
        UnityPlayer.clearSentMessages();
        return messages;
    }

    /**
     * Builds the exact payload the bridge must send; for example msg(1003, -1) gives Game.OnAd
     * {"resulType":1003,"code":-1}. The key must match the bridge's spelling and field order
     * character for character.
     */
    private static String msg(int type, int code) {
        return "Game.OnAd {\"resulType\":" + type + ",\"code\":" + code + "}";
    }

    @Test
    public void beforeInitEveryShowFailsAndNothingIsReady() {
        UnityYodo1Advertising.showVideo("Game", "OnAd");
        UnityYodo1Advertising.showInterstitial("Game", "OnAd");
        UnityYodo1Advertising.showBanner("Game", "OnAd");
        UnityYodo1Advertising.showNativeAd("Game", 0, 0, 300, 200, "OnAd");
        // Messages arrive in call order, which maps the ad types used below: 1003 video, 1002
        // interstitial, 1001 banner, 1005 native, each failing with -1.
        assertEquals(asList(msg(1003, -1), msg(1002, -1), msg(1001, -1), msg(1005, -1)), sent());
        assertFalse(UnityYodo1Advertising.videoIsReady());
        assertFalse(UnityYodo1Advertising.interstitialIsReady());
        assertFalse(UnityYodo1Advertising.nativeIsReady());
    }

    @Test
    public void afterInitShowsSendShownClickedClosedAndReward() throws Exception {
        NativeTestAdapter nativeNetwork = new NativeTestAdapter();
        // Registering the adapter under its CODE lets the "nativetest" advertCode in the served
        // config resolve to this instance, so the test can click and close it directly.
        Yodo1AdvertAdapterFactory.getInstance().getAdapters().put(NativeTestAdapter.CODE, nativeNetwork);
        AdTestSupport.serve("\"Platform_InterstitialAd\":[" + gdt("-1", "-1", "ad_gdt_interstitial_id_v2") + "],"
                + "\"Platform_VideoAd\":[" + gdt("-1", "-1", "ad_gdt_video_id") + "],"
                + "\"Platform_BannerAd\":[" + toutiao("-1", "-1", "ad_toutiao_banner_id") + "],"
                + "\"Platform_SplashAd\":[" + toutiao("1", "-1", "ad_toutiao_splash_id") + "]," // toutiao's app id
                + "\"Platform_NativeAd\":[{\"advertCode\":\"nativetest\"}]");
        // The bridge is given this activity in initSDK and later attaches the banner to its
        // content view.
        Activity game = AdTestSupport.game();
        UnityYodo1Advertising.initSDK(game, AdTestSupport.KEY);
        // Ready flags depend on the served config being loaded, so the checks below must wait
        // until it arrives.
        AdTestSupport.awaitConfig();
        assertTrue(UnityYodo1Advertising.videoIsReady());
        assertTrue(UnityYodo1Advertising.interstitialIsReady());
        assertTrue(UnityYodo1Advertising.nativeIsReady());

        UnityYodo1Advertising.showVideo("Game", "OnAd");
        GdtStandIn.click();
        idleFor(RewardVideoAD.PLAY_MILLIS);
        GdtStandIn.close();
        // Lets callbacks posted during the close run before the log is read. The video ends with
        // code 1, where the interstitial and native sequences below end with 0.
        idleFor(500);
        assertEquals(asList(msg(1003, 4), msg(1003, 2), msg(1003, 1)), sent());

        UnityYodo1Advertising.showInterstitial("Game", "OnAd");
        GdtStandIn.click();
        GdtStandIn.close();
        // No idling is done here, so the interstitial's three messages must already have been sent
        // when close() returns.
        assertEquals(asList(msg(1002, 4), msg(1002, 2), msg(1002, 0)), sent());

        UnityYodo1Advertising.showNativeAd("Game", 0, 0, 300, 200, "OnAd");
        nativeNetwork.click();
        nativeNetwork.close();
        assertEquals(asList(msg(1005, 4), msg(1005, 2), msg(1005, 0)), sent());

        // The bridge must turn 8 | 2, which is 10, into Gravity.TOP | CENTER_HORIZONTAL, as
        // checked below.
        UnityYodo1Advertising.setBannerAlign(8 | 2); // top, centred
        UnityYodo1Advertising.showBanner("Game", "OnAd");
        // Runs the posted banner load so the view is attached before the click.
        idle();
        TTStandIn.click();
        // The banner is only shown and clicked, so no closing code is expected.
        assertEquals(asList(msg(1001, 4), msg(1001, 2)), sent());
        FrameLayout content = game.findViewById(android.R.id.content);
        // Assumes the banner is the last child added to the activity's content frame.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        UnityYodo1Advertising.hideBanner();
        // hideBanner detaches the view, but the next assertion shows the loaded banner is still
        // held by the toutiao adapter.
        assertNull(banner.getParent());
        assertTrue(adapter("toutiao").hasLoadBanner());
        UnityYodo1Advertising.removeBanner();
        // Only removeBanner releases the adapter's loaded banner.
        assertFalse(adapter("toutiao").hasLoadBanner());
    }
}
