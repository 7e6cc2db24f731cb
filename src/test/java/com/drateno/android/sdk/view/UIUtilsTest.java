/*
 * Covers the UIUtils dialogs. exit shows an alert that reports the user's choice to a Handler. The
 * loading dialog is kept in the static field sLoadingWindow, so only one exists at a time and the
 * hide calls can find it. Because that field is static, it survives from one test to the next, so
 * setUp clears it before each test.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UIUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Clears the static loading window that a previous test may have left set.
        UIUtils.sLoadingWindow = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void exitSendsOneForYesAndZeroOtherwise() {
        final List<Integer> messages = new ArrayList<Integer>();
        // A handler on the main looper records each message's what value in arrival order.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        UIUtils.exit(activity, handler);
        // Idling after the click delivers the message posted to the handler before the next dialog
        // opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        UIUtils.exit(activity, handler);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Yes sent 1 and no sent 0, in that order.
        assertEquals(Arrays.asList(1, 0), messages);
    }

    @Test
    public void loadingDialogShowsOnceAndHides() {
        UIUtils.showLoadingDialog(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // The loading view is found by its resource name, which shows that the dialog's content
        // comes from that layout.
        assertNotNull(first.findViewById(UIUtils.getResId(activity, "drateno_4_olgame_loading_anim_common")));

        UIUtils.showLoadingDialog(activity, true);
        // A second show while one dialog is up reuses that dialog, and only one dialog was ever
        // shown.
        assertSame(first, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        UIUtils.hideLoadingDialog();
        assertFalse(first.isShowing());
        // Hiding dismisses the dialog and clears the static reference, so a later show builds a
        // new dialog.
        assertNull(UIUtils.sLoadingWindow);

        // The three-argument overload, called with null as its second argument, still shows a
        // dialog.
        UIUtils.showLoadingDialog(activity, null, false);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        // The hide overload that takes an activity dismisses the dialog in the same way.
        UIUtils.hideLoadingDialog(activity);
        assertFalse(second.isShowing());
        assertNull(UIUtils.sLoadingWindow);
    }

    @Test
    public void finishingActivityGetsNoLoadingDialogAndHidesItsShownOne() {
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        UIUtils.showLoadingDialog(finishing);
        Dialog shown = ShadowDialog.getLatestDialog();

        finishing.finish();
        // Hiding for an activity that is finishing still dismisses its dialog and clears the
        // field.
        UIUtils.hideLoadingDialog(finishing);
        assertFalse(shown.isShowing());
        assertNull(UIUtils.sLoadingWindow);

        UIUtils.showLoadingDialog(finishing);
        // A finishing activity gets no new loading dialog, so the field stays null.
        assertNull(UIUtils.sLoadingWindow);
    }
}
