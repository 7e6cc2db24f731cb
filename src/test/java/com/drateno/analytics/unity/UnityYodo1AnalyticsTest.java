/*
 * Tests UnityYodo1Analytics by swapping the static helper in Yodo1Analytics for a recorder, then
 * checking what the Unity-facing string methods pass on. setUp saves the real helper before
 * replacing it, and tearDown restores it so later tests use the real one. Some recorder methods
 * log the Context itself, so the tests can check which activity each call used. Others log
 * formatted text with map contents in key order, and value types where they matter. The tests
 * cover JSON config parsing, JSON event strings, number parsing and reuse of the activity stored
 * by initSDK.
 */
package com.drateno.analytics.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.drateno.analytics.helper.Yodo1AnalyticsHelper;
import com.drateno.analytics.open.Yodo1Analytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * UnityYodo1Analytics' own rules, seen through a recording helper put in place of the real one
 * (the real helper's checks are covered by Yodo1AnalyticsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AnalyticsTest {
    private Activity activity;
    private Field helperField;
    private Object realHelper;
    private final List<Object> calls = new ArrayList<Object>();

    private static String sorted(Map<String, Object> map) {
        // A TreeMap gives key-sorted output, so the assertions do not depend on the map's own
        // order. A null map prints as "null".
        return map == null ? "null" : new TreeMap<String, Object>(map).toString();
    }

    private final Yodo1AnalyticsHelper recorder = new Yodo1AnalyticsHelper() {
        @Override
        public void initSDK(Context context) {
            // The context object itself is logged so tests can compare it with the activity.
            calls.add(context);
        }

        @Override
        public void event(String eventName, Map<String, Object> eventParams) {
            calls.add("event " + eventName + " " + sorted(eventParams));
        }

        @Override
        public void onEventSwrve(String eventName, Map<String, Object> eventParams) {
            calls.add("swrve " + eventName + " " + sorted(eventParams));
        }

        @Override
        public void onUserUpdateSwrve(Map<String, Object> attributes) {
            calls.add("user " + sorted(attributes));
        }

        @Override
        public void saveTrack(String key, String name, Object value) {
            // Logging the value's simple class name shows which conversion the bridge applied,
            // such as Integer or Float.
            calls.add("save " + key + " " + name + " " + value + " " + value.getClass().getSimpleName());
        }

        @Override
        public void submitTrack(Context context, String key) {
            calls.add(context);
        }

        @Override
        public void onRegisterSuperProperty(Context context, String key, Object property) {
            calls.add(context);
            calls.add("register " + key + " " + property + " " + property.getClass().getSimpleName());
        }

        @Override
        public String onGetSuperProperty(Context context, String key) {
            calls.add(context);
            // The returned text lets the test check that the bridge passes the helper's answer
            // straight back.
            return "value of " + key;
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helperField = Yodo1Analytics.class.getDeclaredField("helper");
        helperField.setAccessible(true);
        // The real helper is kept before the recorder takes its place, for tearDown to restore.
        realHelper = helperField.get(null);
        helperField.set(null, recorder);
    }

    @After
    public void tearDown() throws Exception {
        helperField.set(null, realHelper);
    }

    @Test
    public void initSdkFromJsonConfigAndMalformedJson() {
        // Text that is not valid JSON leads to no helper call at all.
        UnityYodo1Analytics.initSDK(activity, "{appKey");
        assertTrue(calls.isEmpty());
        UnityYodo1Analytics.initSDK(activity, "{\"appKey\":\"k\",\"gaCustomDimensions01\":[\"a\",1],"
                + "\"gaResourceCurrencies\":\"not a list\",\"appsflyerCustomUserID\":\"u1\"}");
        // The helper is called once with the activity, even though some fields have unexpected
        // types.
        assertEquals(Arrays.<Object>asList(activity), calls);
    }

    @Test
    public void eventStringsBecomeMapsOfStrings() {
        // Nested JSON objects are passed on as their JSON text, as in o={"c":true} below.
        UnityYodo1Analytics.onCustomEvent("e", "{\"n\":1,\"o\":{\"c\":true}}");
        UnityYodo1Analytics.onCustomEvent("empty", "");
        // Malformed JSON is dropped without a helper call, unlike the empty string, which sends a
        // null map.
        UnityYodo1Analytics.onCustomEvent("bad", "{n:");
        UnityYodo1Analytics.onCustomEventSwrve("sw", "{\"lv\":2.5}");
        UnityYodo1Analytics.onCustomEventSwrve("sw0", "");
        UnityYodo1Analytics.onUserUpdateSwrve("");
        // A JSON array is not turned into attributes and causes no call, and neither does the
        // empty string.
        UnityYodo1Analytics.onUserUpdateSwrve("[1]");
        UnityYodo1Analytics.onUserUpdateSwrve("{\"vip\":true}");
        assertEquals(Arrays.<Object>asList("event e {n=1, o={\"c\":true}}", "event empty null",
                "swrve sw {lv=2.5}", "swrve sw0 null", "user {vip=true}"), calls);
    }

    @Test
    public void numberParsersRefuseWhatTheyCannotRead() {
        UnityYodo1Analytics.saveTrackWithEventNameIntValue("e", "i", "12");
        UnityYodo1Analytics.saveTrackWithEventNameFloatValue("e", "f", "1e3");
        UnityYodo1Analytics.saveTrackWithEventNameDoubleValue("e", "d", "0.5");
        UnityYodo1Analytics.saveTrackWithEventName("e", "s", "12.0");
        // Each pass makes exactly one call, so each bad input must throw on its own.
        for (int i = 0; i < 4; i++) {
            try {
                if (i == 0) UnityYodo1Analytics.saveTrackWithEventNameIntValue("e", "k", "12.0");
                if (i == 1) UnityYodo1Analytics.saveTrackWithEventNameFloatValue("e", "k", "abc");
                if (i == 2) UnityYodo1Analytics.saveTrackWithEventNameDoubleValue("e", "k", "");
                if (i == 3) UnityYodo1Analytics.onRegisterSuperPropertyWithIntValue("k", "1.5");
                // fail throws AssertionError, which the NumberFormatException catch below does not
                // swallow, so an accepted input fails the test.
                fail("accepted case " + i);
            } catch (NumberFormatException expected) {
            }
        }
        // The rejected inputs add nothing. The plain-string variant keeps "12.0" as a String, and
        // "1e3" is read as Float 1000.0.
        assertEquals(Arrays.<Object>asList("save e i 12 Integer", "save e f 1000.0 Float", "save e d 0.5 Double",
                "save e s 12.0 String"), calls);
    }

    @Test
    public void superPropertiesAndTracksUseTheStoredActivity() {
        UnityYodo1Analytics.initSDK(activity, "{}");
        // Removes the context logged by initSDK, leaving only the calls below.
        calls.clear();
        UnityYodo1Analytics.onRegisterSuperPropertyWithIntValue("lv", "7");
        UnityYodo1Analytics.onRegisterSuperPropertyWithDoubleValue("gold", "2.5");
        assertEquals("value of lv", UnityYodo1Analytics.onGetSuperProperty("lv"));
        UnityYodo1Analytics.submitTrack("e");
        // Each call receives the activity given to initSDK: two registrations, then
        // onGetSuperProperty and submitTrack.
        assertEquals(Arrays.<Object>asList(activity, "register lv 7 Integer", activity, "register gold 2.5 Double",
                activity, activity), calls);
    }
}
