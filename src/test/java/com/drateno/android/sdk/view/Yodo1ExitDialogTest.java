/*
 * Drives Yodo1ExitDialog.dialog2 through its two buttons and the back key, recording each status
 * passed to the ChannelSDKCallback in one shared list. The helpers fetch the latest alert, act on
 * it and then idle the main looper, so posted callbacks have run before the assertions.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Yodo1ExitDialogTest {
    private Activity activity;
    /**
     * Shared by every dialog opened in a test, so the list holds the statuses in call order.
     */
    private final List<Integer> results = new ArrayList<Integer>();
    private final ChannelSDKCallback callback = new ChannelSDKCallback() {
        @Override
        public void onResult(int status, int errorCode, String message) {
            results.add(status);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the clicked dialog so the caller can check that it closed.
     */
    private AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** A back press as the window delivers it: key down, then key up. */
    private static void back(AlertDialog dialog) {
        // Idles first so the dialog is fully shown before the keys reach it.
        ShadowLooper.idleMainLooper();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void alertDialogYesNoAndBack() {
        Yodo1ExitDialog.dialog2(activity, callback);
        // Yes reports 1 and closes the dialog.
        assertFalse(click(DialogInterface.BUTTON_POSITIVE).isShowing());

        Yodo1ExitDialog.dialog2(activity, callback);
        // No reports 2 and also closes the dialog.
        assertFalse(click(DialogInterface.BUTTON_NEGATIVE).isShowing());

        // A held back key (repeat > 0) reports nothing; the first press reports 2 once and the
        // dialog closes on its own.
        Yodo1ExitDialog.dialog2(activity, callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A repeat count of 1 marks a key that is being held down. The dialog ignores it and stays
        // open.
        dialog.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
        assertTrue(dialog.isShowing());
        back(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(1, 2, 2), results);
    }
}
