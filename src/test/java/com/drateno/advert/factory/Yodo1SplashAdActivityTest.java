/*
 * Covers the splash screen activity: starting it over the game, swallowing back while an ad shows,
 * and finishing when the ad closes or none can load. Config goes in through keepConfig, which the
 * next start reads first. onCreateApplication builds the splash play list from it before the
 * activity is created.
 */
package com.drateno.advert.factory;

import static com.drateno.advert.AdTestSupport.gdt;
import static com.drateno.advert.AdTestSupport.idle;
import static com.drateno.advert.AdTestSupport.keepConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.drateno.advert.AdTestSupport;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;
import com.qq.e.comm.GdtStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Yodo1SplashAdActivityTest {
    /**
     * gdt is the only splash network, with ratio 1; the banner entry's id key is just x.
     */
    private static final String GDT_SPLASH = "\"Platform_BannerAd\":[" + gdt("-1", "-1", "x") + "],"
            + "\"Platform_SplashAd\":[" + gdt("1", "-1", "ad_gdt_splash_id") + "]";

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
    }

    @Test
    public void startSplashAdOpensItOverTheGameWithTheKeptList() throws Exception {
        keepConfig(GDT_SPLASH);
        Activity game = AdTestSupport.game();
        Yodo1Advert.startSplashAd(game, AdTestSupport.KEY);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(Yodo1SplashAdActivity.class.getName(), next.getComponent().getClassName());
        // The list came from the kept config, read through the static entry point with the test
        // key.
        assertEquals("[gdt]", AdTestSupport.list("splashAdList").toString());
    }

    @Test
    public void consumesBackAndFinishesWhenTheAdCloses() throws Exception {
        keepConfig(GDT_SPLASH);
        // Builds the splash list now, before the activity exists.
        Yodo1AdvertHelper.getInstance().onCreateApplication(RuntimeEnvironment.getApplication());
        Activity splash = Robolectric.buildActivity(Yodo1SplashAdActivity.class).setup().get();
        idle();
        // true means the back key was consumed, and the activity keeps running while the ad is up.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
        GdtStandIn.close();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void finishesWhenNoAdCanBeShown() throws Exception {
        keepConfig(GDT_SPLASH);
        Yodo1AdvertHelper.getInstance().onCreateApplication(RuntimeEnvironment.getApplication());
        // Set after the list is built, so the list still holds gdt, but its load finds nothing and
        // the activity finishes on idle.
        GdtStandIn.setNoAd(true);
        Activity splash = Robolectric.buildActivity(Yodo1SplashAdActivity.class).setup().get();
        idle();
        assertTrue(splash.isFinishing());
    }
}
