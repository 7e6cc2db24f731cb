package com.drateno.analytics.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.plugin.dmp.umeng.Yodo1AnalyticsForUMeng;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.umeng.analytics.dplus.UMADplus;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsTest {
    private Activity activity;
    private Map<String, AdapterAnalyzeBase> adapters;
    /**
     * Names of recorder methods in the order they were called.
     */
    private final List<String> calls = new ArrayList<String>();

    /** Stands where the absent Swrve module would be, recording what reaches it. */
    private final AdapterAnalyzeBase recorder = new AdapterAnalyzeBase() {
        @Override
        public String getAnalyzeCode() {
            return "Swrve";
        }

        @Override
        public void onCreate(Activity activity) {
            calls.add("onCreate");
        }

        @Override
        public void setPrivacy(Yodo1Privacy p, Context context) {
            // Logs the three flags in the order consent, age restriction, do-not-sell, as read
            // back in privacyFlagsReachTheAdaptersTogether.
            calls.add("privacy " + p.isHasUserConsent() + "," + p.isAgeRestrictedUser() + "," + p.isDoNotSell());
        }

        @Override
        public void onEvent(Context context, String eventId, HashMap<String, Object> data) {
            calls.add("event");
        }

        @Override
        public void onEventSwrve(Context context, String eventName, HashMap<String, Object> data) {
            calls.add("onEventSwrve");
        }

        @Override
        public void setCustomDimension01(String dimension) {
            calls.add("dimension");
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        // The factory map is shared across tests, so this entry replaces whatever the previous
        // test left under "Swrve".
        adapters.put("Swrve", recorder);
        // a new helper state and unloaded settings, as at process start
        Field helper = Yodo1Analytics.class.getDeclaredField("helper");
        helper.setAccessible(true);
        // The flag is looked up on the helper field's declared type and set on the helper instance
        // held in the static field.
        Field initialized = helper.getType().getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(helper.get(null), false);
        Field settings = Yodo1PropertiesUtils.class.getDeclaredField("mInstance");
        settings.setAccessible(true);
        // Clearing mInstance makes the next getInstance() build and load the settings anew.
        settings.set(null, null);
        UMGameAgent.clearRecords();
        UMADplus.clearTracks();
    }

    @After
    public void tearDown() {
        // Storing null instead of removing the key keeps "Swrve" in the map, which the key-order
        // assertion expects.
        adapters.put("Swrve", null);
    }

    @Test
    public void factoryHoldsUMengOnlyAndGaDimensionsWithoutGameAnalyticsDoNothing() {
        // The expected keys follow a fixed order, so this depends on the map's iteration order.
        assertEquals(Arrays.asList("UMeng", "GameAnalytics", "Appsflyer", "Swrve"), new ArrayList<String>(adapters.keySet()));
        assertTrue(adapters.get("UMeng") instanceof Yodo1AnalyticsForUMeng);
        assertNull(adapters.get("GameAnalytics"));
        assertNull(adapters.get("Appsflyer"));
        Yodo1Analytics.setCustomDimension01("a");
        Yodo1Analytics.setCustomDimension02("b");
        Yodo1Analytics.setCustomDimension03("c");
        // Even the recorder's setCustomDimension01 is not reached, so these setters reach no
        // adapter here.
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void initSdkLoadsSettingsAndRunsOnCreateOnce() {
        // the application context can't start the adapters; a later activity does
        Yodo1Analytics.initSDK(activity.getApplication(), "key");
        // The second activity call runs onCreate once, and the third repeats nothing, as the
        // single-entry list shows.
        Yodo1Analytics.initSDK(activity, "key");
        Yodo1Analytics.initSDK(activity, "key");
        assertEquals(Collections.singletonList("onCreate"), calls);
        // UMeng is initialised once, with debug mode off.
        assertEquals(Arrays.asList("init()", "setDebugMode(false)"), UMGameAgent.getRecords());
        // The class name of the activity passed to initSDK is stored in shared preferences under
        // this key.
        assertEquals(Activity.class.getName(), Yodo1SharedPreferences.getString(activity, "DRATENO_MAIN_CLASS_ANALYTICS"));
        // the real settings file is read, and it holds no check_sign
        assertEquals("Drateno", Yodo1PropertiesUtils.getInstance().getBasicConfigValue("channel_code"));
        assertNull(Yodo1PropertiesUtils.getInstance().getBasicConfigValue("check_sign"));
    }

    @Test
    public void activityLifecycleReachesUMengOnceInitialised() {
        // This activity is created, resumed and paused before initSDK, and that produces no UMeng
        // records.
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup().pause();
        assertEquals(Collections.emptyList(), UMGameAgent.getRecords());
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create();
        Yodo1Analytics.initSDK(game.get(), "key");
        // Drops the init() and setDebugMode records so only lifecycle calls remain.
        UMGameAgent.clearRecords();
        // only the activity initSDK was given ends the session
        other.stop().destroy();
        game.start().resume().pause().stop().destroy();
        // The game activity's stop and destroy together add one onKillProcess() after its
        // onResume() and onPause().
        assertEquals(Arrays.asList("onResume()", "onPause()", "onKillProcess()"), UMGameAgent.getRecords());
    }

    @Test
    public void checkedCallsReachNoAdapter() {
        // Initialising first shows that the calls below stay silent even after start-up.
        Yodo1Analytics.initSDK(activity, "key");
        calls.clear();
        UMGameAgent.clearRecords();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("k", 1);
        Yodo1Analytics.onCustomEvent("e", data);
        Yodo1Analytics.onCustomEventSwrve("s", data);
        Yodo1Analytics.onMissionBegion("m");
        Yodo1Analytics.setAccount(new Yodo1DMPAccount());
        Yodo1Analytics.onChargeRequest("o1", "gems", 6, "CNY", 60, 1);
        Yodo1Analytics.onChargeSuccess("o1");
        Yodo1Analytics.onPurchase("sword", 1, 10);
        Yodo1Analytics.setPlayerLevel(3);
        // None of these eight calls reaches the Swrve recorder or UMeng.
        assertEquals(Collections.emptyList(), calls);
        assertEquals(Collections.emptyList(), UMGameAgent.getRecords());
    }

    @Test
    public void privacyFlagsReachTheAdaptersTogether() {
        // Starting from all three flags false makes each later line depend only on the one flag
        // just changed.
        Yodo1Analytics.setUserConsent(false);
        Yodo1Analytics.setTagForUnderAgeOfConsent(false);
        Yodo1Analytics.setDoNotSell(false);
        calls.clear();
        Yodo1Analytics.setUserConsent(true);
        Yodo1Analytics.setDoNotSell(true);
        Yodo1Analytics.setTagForUnderAgeOfConsent(true);
        // Each setter sends the full triple. Consent gives true,false,false, do-not-sell then
        // gives true,false,true, and under-age then gives true,true,true.
        assertEquals(Arrays.asList("privacy true,false,false", "privacy true,false,true", "privacy true,true,true"), calls);
    }

    @Test
    public void tracksAndSuperPropertiesReachUMeng() {
        Yodo1Analytics.onTrack(activity, "page");
        Yodo1Analytics.saveTrack("buy", "item", "gem");
        Yodo1Analytics.submitTrack(activity, "buy");
        // onTrack is recorded at once, while saveTrack only collects item=gem until submitTrack
        // sends it under "buy".
        assertEquals(Arrays.asList("track(page)", "track(buy,{item=gem})"), UMADplus.getTracks());

        Yodo1Analytics.onClearSuperProperties(activity);
        Yodo1Analytics.onRegisterSuperProperty(activity, "vip", 3);
        // The single-property getter returns the value as a string, while the all-properties
        // getter returns JSON keeping the number.
        assertEquals("3", Yodo1Analytics.onGetSuperProperty(activity, "vip"));
        assertEquals("{\"vip\":3}", Yodo1Analytics.onGetSuperPropertys(activity));
        Yodo1Analytics.onUnregisterSuperProperty(activity, "vip");
        // After unregistering, the getter returns null rather than an empty string.
        assertNull(Yodo1Analytics.onGetSuperProperty(activity, "vip"));
    }
}
