/*
 * Checks Yodo1PropertiesUtils under Robolectric. The shared instance is expected to load the
 * shipped basic config from a raw resource, give null for unknown keys, and keep values put at run
 * time across a second initProperties. The static raw and assets readers are expected to return
 * null for resource id 0 or for an empty or null file name.
 */
package com.drateno.sdk.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Yodo1PropertiesUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void shippedConfigLoadsFromRawAndTakesPutValues() {
        Yodo1PropertiesUtils props = Yodo1PropertiesUtils.getInstance();
        props.initProperties(ctx);
        assertEquals("Drateno", props.getBasicConfigValue("channel_code"));
        assertEquals("landscape", props.getBasicConfigValue("project_orient"));
        // the licence check key is never shipped
        assertNull(props.getBasicConfigValue("check_sign"));
        assertNull(props.getBasicConfigValue("kit_test_missing"));

        // The put must report success, and the key name is picked so that it cannot clash with any
        // shipped key.
        assertTrue(props.putBasicConfigValue("kit_test_key", "v1"));
        // a second init keeps the copy in memory
        props.initProperties(ctx);
        assertEquals("v1", props.getBasicConfigValue("kit_test_key"));
    }

    @Test
    public void rawAndAssetsReadersRefuseBadInput() {
        // Resource id 0 is never a valid Android resource id, so the reader must return null for
        // it instead of throwing.
        assertNull(Yodo1PropertiesUtils.getPropertiesFromRaw(ctx, 0));
        assertNull(Yodo1PropertiesUtils.getPropertiesFromAssets(ctx, ""));
        assertNull(Yodo1PropertiesUtils.getPropertiesFromAssets(ctx, null));
        // a missing asset still gives an empty Properties
        assertTrue(Yodo1PropertiesUtils.getPropertiesFromAssets(ctx, "kit_none.properties").isEmpty());
    }

    @Test
    public void assetsValueWithEmptyFileNameIsNull() {
        assertNull(Yodo1PropertiesUtils.getInstance().getBasicConfigValueFromAssets(ctx, "", "channel_code"));
    }
}
