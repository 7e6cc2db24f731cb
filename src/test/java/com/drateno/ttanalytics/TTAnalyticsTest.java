package com.drateno.ttanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.bytedance.applog.AppLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TTAnalyticsTest {

    @Before
    public void setUp() throws Exception {
        // The flag is private and static, so reflection is the only way to reset it, and the reset
        // lets initialize run afresh in each test.
        Field initialized = TTAnalytics.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        AppLog.clearEvents();
    }

    private static void runIn(String processName) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // The entry carries this process's own pid, so a lookup of the current process by pid
        // finds the chosen name.
        info.pid = android.os.Process.myPid();
        info.processName = processName;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void nothingBeforeInitAndNoInitOutsideTheMainProcess() {
        runIn("com.drateno.games:remote");
        TTAnalytics.initialize("42", "game", "store", false, true, true);
        TTAnalytics.onEventV3("e", "{}");
        TTAnalytics.setRegister("phone", true);
        TTAnalytics.setUserUniqueID("u");
        assertTrue(AppLog.getEvents().isEmpty());
        assertNull(TTAnalytics.getDid());
        assertNull(TTAnalytics.getUserUniqueID());
        // Before initialization the id getters give null, but the A/B getter gives an empty string
        // rather than null.
        assertEquals("", TTAnalytics.getAbTestConfigs());
    }

    @Test
    public void initInTheMainProcessThenEventsIdsAndGameEvents() {
        // declared in the manifest; the system creates it at start, as setupContentProvider does here
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(TTProvider.class.getName(),
                app.getPackageManager().resolveContentProvider("com.drateno.games.ttprovider", 0).name);
        // Creating the provider is what makes TTProvider.getApplication return the app, which is
        // checked before initialize runs.
        Robolectric.setupContentProvider(TTProvider.class, "com.drateno.games.ttprovider");
        assertSame(app, TTProvider.getApplication());
        runIn(RuntimeEnvironment.getApplication().getPackageName());
        TTAnalytics.initialize("42", "game", "store", false, true, true);
        assertEquals("42", AppLog.getInitConfig().getAid());
        // The aid and channel come from the first and third arguments; "game" does not appear in
        // the config checked here.
        assertEquals("store", AppLog.getInitConfig().getChannel());
        assertTrue(AppLog.getInitConfig().isEnablePlay());

        TTAnalytics.onEventV3("level_up", "{\"level\":3}");
        TTAnalytics.onEventV3("bad", "{level");
        TTAnalytics.onEventV3("nothing", (String) null);
        TTAnalytics.setRegister("phone", true);
        TTAnalytics.setLogin("wechat", false);
        TTAnalytics.setAccessAcount("guest", true);
        TTAnalytics.setPurchase("gift", "pack", "p1", 2, "alipay", "CNY", true, 6);
        // The malformed JSON and the null string produce no event, so only five of the seven calls
        // are recorded, in call order. Numbers and booleans from the game helpers come out
        // unquoted.
        assertEquals(Arrays.asList(
                "level_up {\"level\":3}",
                "register {\"method\":\"phone\",\"is_success\":true}",
                "log_in {\"method\":\"wechat\",\"is_success\":false}",
                "access_account {\"account_type\":\"guest\",\"is_success\":true}",
                "purchase {\"content_type\":\"gift\",\"content_name\":\"pack\",\"content_id\":\"p1\",\"content_num\":2,"
                        + "\"payment_channel\":\"alipay\",\"currency\":\"CNY\",\"is_success\":true,\"currency_amount\":6}"),
                AppLog.getEvents());

        assertNotNull(TTAnalytics.getDid());
        assertNotNull(TTAnalytics.getUdid());
        assertNotNull(TTAnalytics.getSsid());
        TTAnalytics.setUserUniqueID("player-1");
        assertEquals("player-1", TTAnalytics.getUserUniqueID());
        assertEquals("", TTAnalytics.getAbTestConfigs());
    }
}
