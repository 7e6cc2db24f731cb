/*
 * Tests Yodo1SplashActivity, which may show a logo, then starts the activity named by the
 * main_class property and finishes. setUp re-initialises Yodo1Builder, clears its splashIsLaunch
 * flag, and writes main_class and the logo switch isshow_drateno_logo into the properties. The
 * splash runs its steps on the main looper, so the tests poll by idling the looper with short
 * sleeps, each under a time limit.
 */
package com.drateno.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Yodo1SplashActivityTest {
    private static final String MAIN = "com.example.game.MainActivity";

    @Before
    public void setUp() {
        Yodo1Builder.getInstance().init(RuntimeEnvironment.getApplication(), "test-app-key");
        // Cleared before each test, so the first build in every test starts from the same state.
        Yodo1Builder.getInstance().splashIsLaunch = false;
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("main_class", MAIN);
        // An empty value leaves the logo on, and the second test turns it off with "false".
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("isshow_drateno_logo", "");
    }

    /** Runs the main looper until the splash starts an activity, at most 6 s. */
    private static Intent waitForStart(Yodo1SplashActivity activity) throws InterruptedException {
        // The 6 s limit covers the logo time plus the start, and the loop ends as soon as an
        // intent appears.
        long end = System.currentTimeMillis() + 6000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        return started;
    }

    private static FrameLayout root(Yodo1SplashActivity activity) {
        // The splash's own FrameLayout is the first child of the content view.
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsOwnLogoWithoutChannelLogoThenStartsMainClass() throws Exception {
        Yodo1SplashActivity activity = Robolectric.buildActivity(Yodo1SplashActivity.class).setup().get();
        FrameLayout root = root(activity);
        long end = System.currentTimeMillis() + 2000;
        // The logo is added after setup, so the test waits up to 2 s for the first child to
        // appear.
        while (root.getChildCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // no drateno_splash_drateno_landscape drawable: only the own logo, drawn from drateno_logo
        assertEquals(1, root.getChildCount());
        assertTrue(root.getChildAt(0).getBackground() instanceof BitmapDrawable);
        // While the logo is up, the main class has not been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent started = waitForStart(activity);
        assertNotNull(started);
        assertEquals(MAIN, started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The logo view is left in place after the splash moves on.
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void logoSwitchedOffStartsMainClassAtOnce() throws Exception {
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("isshow_drateno_logo", "false");
        long start = System.currentTimeMillis();
        Yodo1SplashActivity activity = Robolectric.buildActivity(Yodo1SplashActivity.class).setup().get();
        Intent started = waitForStart(activity);
        assertNotNull(started);
        // With the logo off, the start comes well within 2 s and no view is added.
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals(0, root(activity).getChildCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutMainClassStaysAndLogsAndSecondLaunchFinishes() throws Exception {
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("main_class", "");
        ShadowLog.clear();
        Yodo1SplashActivity activity = Robolectric.buildActivity(Yodo1SplashActivity.class).setup().get();
        // One idle lets the failed setup log its message.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.contains("Init splash settings fail");
        }
        assertTrue(logged);
        // back is consumed, the splash stays
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        Yodo1SplashActivity second = Robolectric.buildActivity(Yodo1SplashActivity.class).setup().get();
        // A second splash built in the same test finishes at once and starts nothing.
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
