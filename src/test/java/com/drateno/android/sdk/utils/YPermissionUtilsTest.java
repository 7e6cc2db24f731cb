/*
 * Checks YPermissionUtils under Robolectric. checkPermission returns the permissions that are
 * still ungranted, taken either from a given list or from a default list that depends on the
 * channel code. requestedPermissions either reports that there is nothing to ask or shows a hint
 * dialog whose positive button sends the request. Each test switches channel by writing the code
 * into Yodo1PropertiesUtils and then re-running Yodo1Builder.init. Grants are made on the
 * application shadow and read back through the activity.
 */
package com.drateno.android.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YPermissionUtilsTest {
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loads the properties before any test writes a channel code into them.
        Yodo1PropertiesUtils.getInstance().initProperties(app);
    }

    @After
    public void restoreChannel() {
        // Puts the own channel code back after each test, so a later test does not inherit another
        // code or an empty one.
        setChannel("Drateno");
    }

    /**
     * Each test switches channel this way: the code is written into the properties first, and init
     * runs after it.
     */
    private void setChannel(String code) {
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("channel_code", code);
        Yodo1Builder.getInstance().init(app, "test_app_key");
    }

    @Test
    public void defaultListDependsOnChannel() {
        setChannel("GooglePlay");
        // A null list and an empty array both fall back to the default list. For these two codes
        // that list holds only the two storage permissions, while the own channel code below also
        // adds the phone-state permission.
        assertArrayEquals(new String[]{READ, WRITE}, YPermissionUtils.checkPermission(activity, null));
        setChannel("");
        assertArrayEquals(new String[]{READ, WRITE}, YPermissionUtils.checkPermission(activity, new String[0]));
        setChannel("Drateno");
        assertArrayEquals(new String[]{PHONE, READ, WRITE}, YPermissionUtils.checkPermission(activity, null));

        // Granted ones drop out; nothing left gives null.
        shadowOf(app).grantPermissions(PHONE, READ);
        assertArrayEquals(new String[]{WRITE}, YPermissionUtils.checkPermission(activity, null));
        shadowOf(app).grantPermissions(WRITE);
        assertNull(YPermissionUtils.checkPermission(activity, null));
    }

    @Test
    public void missingPermissionShowsDialogAndOkRequestsWith5014() {
        shadowOf(app).grantPermissions(READ);
        // READ is already granted, so false means something is still missing and a dialog is
        // showing rather than a request having been sent.
        assertFalse(YPermissionUtils.requestedPermissions(activity, new String[]{READ, WRITE}));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(com.drateno.games.R.string.drateno_string_permisson_hint_login),
                shadowOf(dialog).getMessage().toString());
        // Only the positive button sends the request, and idling the main looper lets the work
        // posted by the click run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(YPermissionUtils.RESULT_CODE_PERMISSON, request.requestCode);
        // Only WRITE is requested, because the granted READ is filtered out. The request carries
        // RESULT_CODE_PERMISSON as its code.
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelRequestsNothing() {
        assertFalse(YPermissionUtils.requestedPermissions(activity, new String[]{PHONE}));
        // The negative button closes the dialog without any permission request, so the activity
        // records none.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void nothingToAskShowsNoDialog() {
        // true means nothing was asked. Null and an empty list both take this path without showing
        // a dialog.
        assertTrue(YPermissionUtils.requestedPermissions(activity, new String[0]));
        assertTrue(YPermissionUtils.requestedPermissions(activity, null));
        // Granted, or not declared in the manifest: nothing to ask.
        shadowOf(app).grantPermissions(PHONE);
        assertTrue(YPermissionUtils.requestedPermissions(activity, new String[]{PHONE, "android.permission.CAMERA"}));
        // No dialog was created at any point in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
