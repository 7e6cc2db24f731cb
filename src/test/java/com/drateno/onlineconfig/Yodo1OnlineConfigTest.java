/*
 * Tests the online-config client end to end against a local OpsServer. setUp writes the server's
 * base URL into the basic-config properties and clears the client's static singleton by
 * reflection, so each test starts with no fetched data. fetch initializes the client with an app
 * key, asks for the config, and pumps the Robolectric main looper until the listener has reported
 * or 10 s have passed. The test runs its steps in order: a key with no config, a successful fetch,
 * a fetch with the server stopped, and then a fresh singleton whose init alone must bring back the
 * kept value.
 */
package com.drateno.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.standin.OpsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class Yodo1OnlineConfigTest {
    private OpsServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = OpsServer.start();
        context = RuntimeEnvironment.getApplication();
        Yodo1PropertiesUtils.getInstance().initProperties(context);
        // Stored under the client's own server-URL key, so this test's requests reach the
        // OpsServer started above.
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue(Yodo1OnlineConfig.KEY_SERVER_URL, server.getBaseUrl());
        // a fresh client: the singleton would keep data fetched by another test
        Field f = Yodo1OnlineConfig.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns a two-slot array holding the boxed error code and then the data string; slot 0 stays
     * null if the listener never fires before the 10 s deadline, and the caller's assertEquals
     * then fails.
     */
    private Object[] fetch(String appKey) throws Exception {
        final Object[] got = new Object[2];
        Yodo1OnlineConfig.getInstance().init(context, appKey);
        Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int errorCode, String data) {
                got[0] = errorCode;
                got[1] = data;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // Idling the main looper runs callbacks posted to it on this thread; without it the
        // listener may never be called. The 2 ms sleep gives the request time to move between
        // checks.
        while (got[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(2);
        }
        return got;
    }

    @Test
    public void fetchesKeepsAndReportsFailures() throws Exception {
        // The server holds nothing for this key, so the client passes the server's
        // NO_ONLINE_CONFIG code through to the listener.
        assertEquals(OpsServer.NO_ONLINE_CONFIG, fetch("no-config")[0]);

        server.setOnlineConfig("k1", new JSONObject().put("Platform_AdsRefreshInterval", "30"));
        Object[] got = fetch("k1");
        assertEquals(Yodo1OnlineConfig.CODE_SUCCESS, got[0]);
        assertTrue((String) got[1], ((String) got[1]).contains("\"30\""));
        // getConfigParam returns the fetched "30" rather than the default "15" passed in.
        assertEquals("30", Yodo1OnlineConfig.getInstance().getConfigParam("Platform_AdsRefreshInterval", "15"));

        server.stop();
        // With the server gone, the same key reports CODE_CACHE and still gives "30", the data
        // kept from the earlier successful fetch.
        assertEquals(Yodo1OnlineConfig.CODE_CACHE, fetch("k1")[0]);
        assertEquals("30", Yodo1OnlineConfig.getInstance().getConfigParam("Platform_AdsRefreshInterval", "15"));

        // a later start reads the kept data at init, with no fetch
        Field f = Yodo1OnlineConfig.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Yodo1OnlineConfig.getInstance().init(context, "k1");
        assertEquals("30", Yodo1OnlineConfig.getInstance().getConfigParam("Platform_AdsRefreshInterval", "15"));
        // A parameter that is absent from the kept data returns the default passed in, here "1".
        assertEquals("1", Yodo1OnlineConfig.getInstance().getConfigParam("Platform_SplashAdShowFirstTimes", "1"));
    }
}
