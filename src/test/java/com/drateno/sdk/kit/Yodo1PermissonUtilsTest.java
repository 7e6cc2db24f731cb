/*
 * Checks the permission helpers of Yodo1PermissonUtils under Robolectric. The single-name and
 * manifest checks are expected to follow what the app declares, and the array and
 * checkSelfPermission checks to follow runtime grants set on the application shadow. The second
 * test expects requestPermisson to ask for nothing while phone state and storage are both granted,
 * and to ask for both under request code 10086 once storage is denied.
 */
package com.drateno.sdk.kit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Yodo1PermissonUtilsTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hasPermissionVariants() {
        // one permission, and the manifest check: through PackageManager (declared ones only)
        assertTrue(Yodo1PermissonUtils.hasPermission(app, PHONE));
        // CAMERA must stay undeclared in the test manifest for this check, and the mixed manifest
        // check below, to return false.
        assertFalse(Yodo1PermissonUtils.hasPermission(app, Manifest.permission.CAMERA));
        assertTrue(Yodo1PermissonUtils.hasPermissionForManifest(app, new String[]{PHONE, STORAGE}));
        assertFalse(Yodo1PermissonUtils.hasPermissionForManifest(app, new String[]{PHONE, Manifest.permission.CAMERA}));
        // An empty array has nothing to miss, so both the manifest check here and the grant check
        // below are expected to return true.
        assertTrue(Yodo1PermissonUtils.hasPermissionForManifest(app, new String[0]));

        // an array, and checkSelfPermission: through the runtime grant
        shadowOf(app).grantPermissions(PHONE);
        // The explicit deny makes the array check below fail on STORAGE alone, since PHONE is
        // granted on the line above.
        shadowOf(app).denyPermissions(STORAGE);
        assertTrue(Yodo1PermissonUtils.checkSelfPermission(app, PHONE));
        assertFalse(Yodo1PermissonUtils.hasPermission(app, new String[]{PHONE, STORAGE}));
        shadowOf(app).grantPermissions(STORAGE);
        assertTrue(Yodo1PermissonUtils.hasPermission(app, new String[]{PHONE, STORAGE}));
        assertTrue(Yodo1PermissonUtils.hasPermission(app, new String[0]));
    }

    @Test
    public void requestOnlyWhenSomethingIsMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(PHONE, STORAGE);
        Yodo1PermissonUtils.requestPermisson(activity);
        // A null last request means requestPermisson started no permission request at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(app).denyPermissions(STORAGE);
        Yodo1PermissonUtils.requestPermisson(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10086, request.requestCode);
        // Both names are expected even though only STORAGE was denied, so the whole set is asked
        // for once any one is missing.
        assertArrayEquals(new String[]{PHONE, STORAGE}, request.requestedPermissions);
    }
}
