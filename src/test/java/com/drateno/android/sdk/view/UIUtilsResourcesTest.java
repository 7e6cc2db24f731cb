/*
 * Tests the UIUtils helpers. Resource lookups by name return 0 when no resource of the requested
 * type has that name. The dip and px conversions round to the nearest integer. createAnimation
 * builds an Animation for each ANIM_ constant and returns null for any other value.
 */
package com.drateno.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.drateno.games.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UIUtilsResourcesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void resourceNameLookups() {
        // The string lookup resolves the name within the string type and matches the generated R
        // id.
        assertEquals(R.string.app_name, UIUtils.getResStringId(ctx, "app_name"));
        assertEquals("Drateno Games", UIUtils.getResString(ctx, "app_name"));
        // The raw lookup finds the config file by its name, without an extension.
        assertEquals(R.raw.drateno_games_config, UIUtils.getResRaw(ctx, "drateno_games_config"));
        // each lookup keeps to its own type: a string name is no id, layout, drawable...
        int[] others = {UIUtils.getResId(ctx, "app_name"), UIUtils.getResDrawable(ctx, "app_name"),
                UIUtils.getResAnim(ctx, "app_name"), UIUtils.getResInt(ctx, "app_name"),
                UIUtils.getResDimension(ctx, "app_name"), UIUtils.getResStyle(ctx, "app_name"),
                UIUtils.getResLayout(ctx, "app_name"), UIUtils.getResRaw(ctx, "app_name")};
        for (int id : others) {
            // Each typed lookup returns 0 rather than throwing when its type has no resource of
            // that name.
            assertEquals(0, id);
        }
        // A missing string name also gives id 0 rather than an exception.
        assertEquals(0, UIUtils.getResStringId(ctx, "kit_no_such_string"));
    }

    @Test(expected = Resources.NotFoundException.class)
    public void missingStringThrows() {
        // Fetching the text of a missing string throws Resources.NotFoundException instead of
        // returning 0 or null.
        UIUtils.getResString(ctx, "kit_no_such_string");
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dipAndPxRoundToNearest() {
        // xhdpi has density 2. So 10.3 dp is 20.6 px, which rounds up to 21, and 10 dp is exactly
        // 20 px.
        assertEquals(21, UIUtils.dip2px(ctx, 10.3f));
        assertEquals(20, UIUtils.dip2px(ctx, 10f));
        // 15 px is 7.5 dp, which rounds to 8, so halves go up. 14 px is exactly 7 dp.
        assertEquals(8, UIUtils.px2dip(ctx, 15f));
        assertEquals(7, UIUtils.px2dip(ctx, 14f));
    }

    @Test
    public void createAnimationPerType() {
        assertTrue(UIUtils.createAnimation(UIUtils.ANIM_FADEIN) instanceof AlphaAnimation);
        assertTrue(UIUtils.createAnimation(UIUtils.ANIM_FADEOUT) instanceof AlphaAnimation);
        assertTrue(UIUtils.createAnimation(UIUtils.ANIM_ZOOM_IN) instanceof ScaleAnimation);
        assertTrue(UIUtils.createAnimation(UIUtils.ANIM_ZOOM_OUT) instanceof ScaleAnimation);

        Animation spin = UIUtils.createAnimation(UIUtils.ANIM_SPIN);
        assertTrue(spin instanceof RotateAnimation);
        // The spin repeats without end, and each turn takes 20000 ms.
        assertEquals(Animation.INFINITE, spin.getRepeatCount());
        assertEquals(20000, spin.getDuration());

        Animation slideIn = UIUtils.createAnimation(UIUtils.ANIM_SLIDE_FROM_BOTTOM);
        assertEquals(2, ((AnimationSet) slideIn).getAnimations().size());
        // The slide-in is a set of two animations. Its duration hint, the latest end among its
        // children, is 700 ms.
        assertEquals(700, slideIn.computeDurationHint());
        Animation toTop = UIUtils.createAnimation(UIUtils.ANIM_SLIDE_TO_TOP);
        assertTrue(toTop instanceof TranslateAnimation);
        assertEquals(500, toTop.getDuration());
        assertEquals(500, UIUtils.createAnimation(UIUtils.ANIM_SLIDE_FROM_LEFT).getDuration());

        // Any type without a matching constant, here 99, yields null rather than a default
        // animation.
        assertNull(UIUtils.createAnimation(99));
    }
}
