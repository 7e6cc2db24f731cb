/*
 * Static helpers for the SDK's views: a single app-wide loading dialog, an exit prompt whose
 * answer becomes a Handler message, ready-made view animations chosen by an int code, resource id
 * lookups by name in the app's own package, dp and px conversion, and hiding the soft keyboard.
 * The loading dialog lives in one static field, so show and hide calls from anywhere act on the
 * same window. A show call is skipped while that window is visible, and a successful hide clears
 * the field so the next show builds a fresh dialog. The resource lookups return 0 when no resource
 * of that type and name exists.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.kit.YLog;

public class UIUtils {
    private static final String TAG = "UIUtils";

    /**
     * Codes accepted by createAnimation; any other value makes it return null.
     */
    public static final int ANIM_SPIN = 0;
    public static final int ANIM_FADEIN = 1;
    public static final int ANIM_FADEOUT = 2;
    public static final int ANIM_SLIDE_FROM_BOTTOM = 3;
    public static final int ANIM_SLIDE_TO_TOP = 4;
    public static final int ANIM_SLIDE_FROM_LEFT = 5;
    public static final int ANIM_ZOOM_IN = 6;
    public static final int ANIM_ZOOM_OUT = 7;
    private static final String LAYOUT_LOADING = "drateno_games_loading";
    private static final String ID_LOADING_ANIM = "drateno_4_olgame_loading_anim_common";
    private static final String ID_LOADING_TEXT = "drateno_4_olgame_loading_hint";


    /**
     * The one loading dialog shared by all callers. showLoadingDialog sets it, and it goes back to
     * null only when a hide call finds it showing and dismisses it.
     */
    static Dialog sLoadingWindow = null;

    /**
     * Shows the exit dialog and forwards the answer to handler as an empty message. The message is
     * what 1 when the callback code is 1, from the confirm button, and what 0 for any other code,
     * including 2 from the decline button or the back key. With a null handler the dialog still
     * shows but the answer goes nowhere.
     */
    public static void exit(final Activity act,
                            final Handler handler) {
        Yodo1ExitDialog.dialog(act, new ChannelSDKCallback() {

            @Override
            public void onResult(int code, int error, String result) {
                if (code == 1) {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    public static final void showLoadingDialog(final Activity context) {
        showLoadingDialog(context, null);
    }

    public static final void showLoadingDialog(final Activity context,
                                               DialogInterface.OnCancelListener listener) {
        showLoadingDialog(context, listener, false);
    }

    /**
     * 显示加载Dialog
     *
     * @param context
     * @param cancelabale
     */
    public static void showLoadingDialog(final Activity context,
                                         boolean cancelabale) {
        showLoadingDialog(context, null, cancelabale);
    }

    /**
     * All overloads end here; the defaults are no cancel listener and not cancelable. Nothing
     * happens if the activity is finishing or a loading dialog is already visible, so repeated
     * calls never stack dialogs. The layout is found by name, so a missing drateno_games_loading
     * layout gives id 0, which inflate cannot resolve.
     */
    @SuppressWarnings("deprecation")
    public static void showLoadingDialog(final Activity context,
                                         DialogInterface.OnCancelListener listener, boolean cancelabale) {
        if (context.isFinishing())
            return;
        if (sLoadingWindow != null && sLoadingWindow.isShowing())
            return;
        View view = LayoutInflater.from(context).inflate(getResLayout(context, LAYOUT_LOADING), null);

        sLoadingWindow = new Dialog(context);
        sLoadingWindow.setCancelable(cancelabale);
        if (listener != null) {
            sLoadingWindow.setOnCancelListener(listener);
        }

        Window window = sLoadingWindow.getWindow();
        // requestFeature has to run before setContentView, because Android throws if a window
        // feature is requested after content has been added, so these steps cannot be reordered.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount just above zero leaves the activity behind almost undimmed, and the
        // transparent background set below leaves all visible drawing to the inflated layout.
        lp.dimAmount = 0.0001f;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sLoadingWindow.setContentView(view);

        // Any exception from show is logged at debug level and swallowed. sLoadingWindow then
        // still points to a dialog that is not showing, so the next show call builds a new one.
        try {
            sLoadingWindow.show();
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
    }

    /**
     * Dismisses and forgets the shared dialog only if it is showing. If it exists but is not
     * showing, the reference is kept and the next show call replaces it. If dismiss throws, the
     * error is printed and the field stays set because the assignment after it is skipped.
     */
    public static final void hideLoadingDialog() {
        try {
            if (sLoadingWindow != null && sLoadingWindow.isShowing()) {
                sLoadingWindow.dismiss();
                sLoadingWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the no-argument version, except that the activity is only checked for null. It is
     * not compared with the dialog's own context, so any non-null activity dismisses the shared
     * dialog.
     */
    public static void hideLoadingDialog(final Activity context) {
        try {
            // Skips the dismiss when the activity is null, so the static reference stays set in
            // that case.
            if (context != null
                    && sLoadingWindow != null && sLoadingWindow.isShowing()) {
                sLoadingWindow.dismiss();
                sLoadingWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Animation for one of the ANIM_ codes on every call, and an unknown code returns
     * null, so callers must check before starting it. Fade in and fade out run for 1200 ms with a
     * linear interpolator.
     */
    public static final Animation createAnimation(final int type) {
        Animation anim = null;
        switch (type) {
            case ANIM_FADEIN:
                anim = new AlphaAnimation(0, 1);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(1200);
                break;
            case ANIM_FADEOUT:
                anim = new AlphaAnimation(1, 0);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(1200);
                break;
            case ANIM_SLIDE_FROM_BOTTOM:
                // Passing true shares the set's linear interpolator with both children. The
                // translation starts one own height above the final spot (-1 relative to self) and
                // moves down to 0.
                anim = new AnimationSet(true);
                anim.setInterpolator(new LinearInterpolator());
                TranslateAnimation transAnim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1,
                        Animation.RELATIVE_TO_SELF, 0);
                transAnim.setDuration(300);
                // The slide takes 500 ms, while the fade waits 350 ms and then runs for 350 ms. So
                // the view fades in from 350 ms to 700 ms, finishing 200 ms after it stops moving.
                transAnim.setDuration(500);
                ((AnimationSet) anim).addAnimation(transAnim);
                AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
                alphaAnim.setDuration(350);
                alphaAnim.setStartOffset(350);
                ((AnimationSet) anim).addAnimation(alphaAnim);
                break;

            case ANIM_SLIDE_TO_TOP:

                // Moves the view from its place to one own height above it over 500 ms. No
                // fill-after is set, so the view is drawn back in place once the animation ends.
                anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        -1);
                anim.setDuration(300);
                anim.setDuration(500);
                break;
            case ANIM_SLIDE_FROM_LEFT:
                // Starts 70 percent of the view's own width to the left of its place and slides
                // into place over 500 ms.
                anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, -0.7f, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                anim.setDuration(150);
                anim.setDuration(500);
                break;
            case ANIM_SPIN:
                // Ten full turns (3600 degrees) in 20000 ms is 2 seconds per turn, repeated with
                // no end because the repeat count is Animation.INFINITE.
                anim = new RotateAnimation(0f, 3600f * 1f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(Animation.INFINITE);
                anim.setDuration(20000);
                break;

            case ANIM_ZOOM_IN:
                // Grows from nothing to full size in 300 ms. The pivot is 0 of the parent's size,
                // which is 0 px, so scaling is anchored at the view's top-left corner; ZOOM_OUT
                // runs the same scale in reverse.
                anim = new ScaleAnimation(0, 1, 0, 1,
                        ScaleAnimation.RELATIVE_TO_PARENT, 0,
                        ScaleAnimation.RELATIVE_TO_PARENT, 0);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(300);
                break;
            case ANIM_ZOOM_OUT:
                anim = new ScaleAnimation(1, 0, 1, 0,
                        ScaleAnimation.RELATIVE_TO_PARENT, 0,
                        ScaleAnimation.RELATIVE_TO_PARENT, 0);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(300);
                break;
        }
        return anim;
    }

    /**
     * Looks up the fully qualified name package:id/name with no default type or package, so only
     * resources of the running app's package are found, and getIdentifier returns 0 when none
     * matches. The other getRes lookups below follow the same pattern with their own resource
     * type.
     */
    public static final int getResId(final Context context, final String name) {
        return context.getResources().getIdentifier(
                context.getPackageName() + ":id/" + name, null, null);
    }

    public static final int getResDrawable(final Context context,
                                           final String name) {
        return context.getResources().getIdentifier(
                context.getPackageName() + ":drawable/" + name, null, null);
    }

    public static final int getResAnim(final Context context, final String name) {
        return context.getResources().getIdentifier(
                context.getPackageName() + ":anim/" + name, null, null);
    }

    public static final int getResInt(final Context context, final String name) {
        return context.getResources().getIdentifier(
                context.getPackageName() + ":integer/" + name, null, null);
    }

    public static final int getResDimension(final Context context,
                                            final String name) {
        return context.getResources().getIdentifier(
                context.getPackageName() + ":dimen/" + name, null, null);
    }

    public static final int getResStyle(final Context context, final String name) {
        return context.getResources().getIdentifier(
                context.getPackageName() + ":style/" + name, null, null);
    }

    public static final int getResStringId(final Context context,
                                           final String name) {
        return context.getResources().getIdentifier(
                context.getPackageName() + ":string/" + name, null, null);
    }

    /**
     * Resolves the id and then loads the text. For an unknown name the id is 0, and getString
     * throws Resources.NotFoundException instead of returning null or an empty string.
     */
    public static final String getResString(final Context context,
                                            final String name) {
        return context.getString(getResStringId(context, name));
    }

    public static final int getResLayout(final Context context,
                                         final String name) {
        return context.getResources().getIdentifier(
                context.getPackageName() + ":layout/" + name, null, null);
    }

    public static final int getResRaw(final Context context, final String name) {
        return context.getResources().getIdentifier(
                context.getPackageName() + ":raw/" + name, null, null);
    }

    /**
     * Scales by screen density and adds 0.5 before the int cast to round to the nearest pixel:
     * 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21. The cast truncates toward zero, so
     * negative inputs come out differently: -10 dp at density 1.5 gives -14.5, so -14.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The inverse of dip2px, with the same rounding: 44 px at density 3.0 gives 14.67 + 0.5 =
     * 15.17, so 15.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Hides the keyboard attached to the window of v, and does nothing for a null view. With
     * HIDE_NOT_ALWAYS the keyboard stays up if it was shown with SHOW_FORCED.
     */
    public static void HideSoftInput(Context context, View v) {
        if (v != null) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
