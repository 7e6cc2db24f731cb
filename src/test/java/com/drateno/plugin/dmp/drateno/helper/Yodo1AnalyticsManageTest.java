/*
 * Tests the analytics manager and its upload helper with Robolectric, an OpsServer log endpoint,
 * and the SQLite table behind Yodo1UtilDao. setUp points the log_event_url property at the server,
 * resets the manager's and helper's static state by reflection, empties the table and marks the
 * process as in the foreground; tearDown sends the handler message that stops the timers and puts
 * the URL back. The tests never wait for a timer: they backdate launchTime or lastUploadTime and
 * call the handler directly with code 5000 for an upload tick or 5001 for a duration tick. Rows
 * are stored and uploaded off the test thread, so awaitRows and waitUntil poll until the results
 * appear.
 */
package com.drateno.plugin.dmp.drateno.helper;

import static com.drateno.advert.AdTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.drateno.advert.AdTestSupport.Ready;
import com.drateno.android.ops.net.Yodo1RequestListener;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.plugin.dmp.drateno.constants.AnalyticsInfo;
import com.drateno.plugin.dmp.drateno.db.Yodo1UtilDao;
import com.drateno.plugin.dmp.drateno.open.Yodo1Analytics;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.standin.OpsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsManageTest {
    private Activity activity;
    private Application app;
    private Yodo1UtilDao dao;
    private OpsServer server;
    /**
     * Holds the value the properties held after initProperties, so tearDown can restore it; the
     * properties singleton outlives each test.
     */
    private String shippedUrl;

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        field(c, name).set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        server = OpsServer.start();
        Yodo1PropertiesUtils.getInstance().initProperties(app);
        shippedUrl = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("log_event_url");
        logEventUrl(server.getBaseUrl() + OpsServer.LOG_EVENT_PATH);
        // The manager keeps its session state in static fields. Clearing them gives each test a
        // fresh instance, no session carried over and zero duration, and a lastUploadTime of 0
        // lets the next upload go out at once.
        setStatic(Yodo1AnalyticsManage.class, "instance", null);
        setStatic(Yodo1AnalyticsManage.class, "helper", new Yodo1AnalyticsForDrateno());
        setStatic(Yodo1AnalyticsManage.class, "hasBeenInBackground", false);
        setStatic(Yodo1AnalyticsManage.class, "newSession", false);
        setStatic(Yodo1AnalyticsManage.class, "duration", 0L);
        setStatic(Yodo1AnalyticsForDrateno.class, "lastUploadTime", 0L);
        dao = new Yodo1UtilDao(app);
        // Row counts are asserted exactly, so rows left by an earlier test must go.
        dao.deleteALL();
        // The manager decides foreground or background from the process list that ActivityManager
        // returns, which foreground() controls.
        foreground(true);
    }

    @After
    public void tearDown() throws Exception {
        // The handler is null when no test step started the manager, for example when analytics
        // was switched off.
        Handler handler = (Handler) field(Yodo1AnalyticsManage.class, "handler").get(null);
        if (handler != null) {
            handler.handleMessage(Message.obtain(handler, 5002)); // stops the timers
        }
        logEventUrl(shippedUrl);
        server.stop();
    }

    private static void logEventUrl(String url) {
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("log_event_url", url);
    }

    private void foreground(boolean front) {
        // Builds a single process entry for this pid and package, with importance FOREGROUND or
        // CACHED, and installs it as the only running process.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = android.os.Process.myPid();
        info.processName = app.getPackageName();
        info.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /** the 5 s timer's duration tick, the last one ms after the previous */
    private static void tick(long ms) throws Exception {
        // Backdating launchTime by ms makes the tick measure ms elapsed. The duration pref holds
        // whole seconds that add up across ticks: 7300 ms gives "7", and a further 5300 ms gives
        // "12".
        setStatic(Yodo1AnalyticsManage.class, "launchTime", System.currentTimeMillis() - ms);
        Handler handler = (Handler) field(Yodo1AnalyticsManage.class, "handler").get(null);
        handler.handleMessage(Message.obtain(handler, 5001));
    }

    /** a session id made between the two times */
    private void assertSessionId(String id, long from, long to) {
        // A session id is the device id followed by a millisecond timestamp. The remainder is
        // parsed and must fall within from..to.
        String device = Yodo1DeviceUtils.getDeviceId(activity);
        assertTrue(id, id.startsWith(device));
        long time = Long.parseLong(id.substring(device.length()));
        assertTrue(id, from <= time && time <= to);
    }

    private String pref(String key) {
        return Yodo1SharedPreferences.getString(app, key);
    }

    private List<AnalyticsInfo> awaitRows(int n) throws InterruptedException {
        // Polls up to 500 × 10 ms = 5 s for at least n rows, then asserts exactly n, so extra rows
        // fail as well.
        for (int i = 0; i < 500 && dao.getLines() < n; i++) {
            Thread.sleep(10);
        }
        List<AnalyticsInfo> rows = dao.queryAllAnalyticsInfo();
        assertEquals(n, rows.size());
        return rows;
    }

    @Test
    public void offSwitchFromOnlineConfigKeepsItOff() throws Exception {
        // The switch is written into the preference where the online-config client keeps fetched
        // data, so its init picks it up with no request. With "off", analytics stores no launch
        // row, drops the event and writes no session id, so pref returns "".
        Yodo1SharedPreferences.put(app, "drateno_online_config", "{\"Yodo1AnalyticSwitch\":\"off\"}");
        setStatic(Yodo1OnlineConfig.class, "instance", null);
        try {
            Yodo1OnlineConfig.getInstance().init(app, "key");
            Yodo1Analytics.init(activity, "key");
            Yodo1Analytics.onEvent("VideoAdShow", "gdt", "success");
            assertEquals(0, dao.getLines());
            assertEquals("", pref("sessionid"));
        } finally {
            // Clears the kept config and the singleton so the off switch cannot leak into later
            // tests.
            Yodo1SharedPreferences.put(app, "drateno_online_config", "");
            setStatic(Yodo1OnlineConfig.class, "instance", null);
        }
    }

    @Test
    public void launchAndEventsAreStoredThenUploadedToTheLogServer() throws Exception {
        // An event sent before init is not stored; otherwise the first wait below would see a
        // second logged event or a leftover row.
        Yodo1Analytics.onEvent("VideoAdShow", "", "fail");
        long from = System.currentTimeMillis();
        Yodo1Analytics.init(activity, "key");
        final String session = pref("sessionid");
        assertSessionId(session, from, System.currentTimeMillis());
        // the launch is uploaded at once, and the stand-in's error_code 0 clears the table
        waitUntil(new Ready() {
            public boolean ready() {
                return server.getLoggedEvents().size() == 1 && dao.getLines() == 0;
            }
        });

        Yodo1Analytics.onEvent("VideoAdShowChannel", "gdt", "success");
        awaitRows(1);
        // the thread that stored the event ends
        waitUntil(new Ready() {
            public boolean ready() {
                // Scans every live thread for a frame from one of the manager's inner classes.
                // Once none is left, the thread storing the event has ended and cannot race the
                // upload started below.
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().startsWith(Yodo1AnalyticsManage.class.getName() + "$")) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        // the upload timer's tick, 297 s later
        setStatic(Yodo1AnalyticsForDrateno.class, "lastUploadTime", System.currentTimeMillis() - 298000);
        Handler handler = (Handler) field(Yodo1AnalyticsManage.class, "handler").get(null);
        handler.handleMessage(Message.obtain(handler, 5000));
        waitUntil(new Ready() {
            public boolean ready() {
                return server.getLoggedEvents().size() == 2 && dao.getLines() == 0;
            }
        });
        JSONObject launch = server.getLoggedEvents().get(0).getJSONObject("launch");
        assertEquals(session, launch.getString("sessionid"));
        // A first session has no earlier one, so its terminal entry carries its own session id
        // with duration "0".
        assertEquals("{\"sessionid\":\"" + session + "\",\"duration\":\"0\"}", launch.getJSONObject("terminal").toString());
        JSONObject event = server.getLoggedEvents().get(1).getJSONObject("event");
        assertEquals("VideoAdShowChannel", event.getString("eventid"));
        assertEquals(session, event.getString("sessionid"));
        // The channel is fixed at "Drateno"; ad_code and result come from the second and third
        // onEvent arguments.
        assertEquals("Drateno", event.getString("channel"));
        assertEquals("gdt", event.getJSONObject("event_data").getString("ad_code"));
        assertEquals("success", event.getJSONObject("event_data").getString("result"));
    }

    @Test
    public void sessionsFoldDurationAndRenewAfter30SecondsInBackground() throws Exception {
        // Setting the last upload to now keeps the throttle closed, so rows stay in the table to
        // be counted.
        setStatic(Yodo1AnalyticsForDrateno.class, "lastUploadTime", System.currentTimeMillis()); // no upload
        Yodo1AnalyticsManage manage = Yodo1AnalyticsManage.getInstance();
        manage.initSDK(activity, "key");
        String first = pref("sessionid");
        awaitRows(1);
        tick(7300);
        assertEquals("7", pref("duration"));

        // 10 s in the background: the same session goes on
        foreground(false);
        manage.onPause(activity);
        // Backdating terminaltime by 10 s makes the resume see a 10 s pause. That is under the 30
        // s limit, so the session id is kept.
        Yodo1SharedPreferences.put(app, "terminaltime", String.valueOf(System.currentTimeMillis() - 10000));
        foreground(true);
        manage.onResume(activity);
        assertEquals(first, pref("sessionid"));
        tick(5300);
        // 7 s from before plus 5 s from the 5300 ms slice gives "12".
        assertEquals("12", pref("duration"));

        // 31 s in the background: a new session, reported with the last one's duration
        foreground(false);
        manage.onPause(activity);
        // A 31 s pause is over the 30 s limit, so this resume starts a new session.
        Yodo1SharedPreferences.put(app, "terminaltime", String.valueOf(System.currentTimeMillis() - 31000));
        foreground(true);
        long from = System.currentTimeMillis();
        manage.onResume(activity);
        String second = pref("sessionid");
        assertSessionId(second, from, System.currentTimeMillis());
        assertEquals("0", pref("duration"));
        // Row 0 is the first launch, kept because uploads are throttled; row 1 is the new
        // session's launch.
        AnalyticsInfo launch = awaitRows(2).get(1);
        assertEquals(second, launch.getSessionId());
        // The new launch reports the previous session id together with its final total of "12".
        assertEquals("{\"sessionid\":\"" + first + "\",\"duration\":\"12\"}", launch.getTerminal());
        // the new session's first slice replaces the total
        tick(3300);
        assertEquals("3", pref("duration"));
        // switching activities in the foreground starts no second set of timers
        Object timer = field(Yodo1AnalyticsManage.class, "timer").get(null);
        manage.onResume(activity);
        assertSame(timer, field(Yodo1AnalyticsManage.class, "timer").get(null));
    }

    @Test
    public void uploadNeedsAKeyIsThrottledAndClearsOnlyTheRowsTheServerTook() throws Exception {
        // Drives the helper directly. The listener records each response and then hands it to the
        // helper, which decides which rows to delete.
        final Yodo1AnalyticsForDrateno helper = new Yodo1AnalyticsForDrateno();
        final List<Yodo1SDKResponse> answers = Collections.synchronizedList(new ArrayList<Yodo1SDKResponse>());
        final Yodo1RequestListener listener = new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse response) {
                answers.add(response);
                helper.onYodo1RequestComplete(response);
            }
        };
        Field lastUploadTime = field(Yodo1AnalyticsForDrateno.class, "lastUploadTime");
        // With an empty app key, Update sends nothing and leaves lastUploadTime at 0.
        helper.initSDK(activity, "");
        helper.onEvent("s1", "level", new HashMap<String, Object>());
        helper.Update(listener);
        assertEquals(0L, lastUploadTime.get(null)); // no app key: nothing is sent

        // A server that was started and then stopped leaves a base URL that refuses connections.
        // The request fails with a null response string, and the stored row stays.
        OpsServer stopped = OpsServer.start();
        stopped.stop();
        logEventUrl(stopped.getBaseUrl() + OpsServer.LOG_EVENT_PATH);
        helper.initSDK(activity, "key");
        lastUploadTime.set(null, System.currentTimeMillis() - 298000);
        helper.Update(listener);
        waitUntil(new Ready() {
            public boolean ready() {
                return answers.size() == 1;
            }
        });
        assertNull(answers.get(0).getResponseString());
        assertEquals(1, dao.getLines());

        // at most one upload in 297 s
        long recent = System.currentTimeMillis() - 290000;
        lastUploadTime.set(null, recent);
        helper.Update(listener);
        assertEquals(recent, lastUploadTime.get(null));

        // an event stored while the upload is in flight is kept for the next one
        logEventUrl(server.getBaseUrl() + OpsServer.LOG_EVENT_PATH);
        lastUploadTime.set(null, 0L);
        helper.Update(new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse response) {
                // Adds a row after the request has read the table but before the helper handles
                // the response. Only the earlier "level" row reaches the server, and "late"
                // survives the delete.
                helper.onEvent("s1", "late", new HashMap<String, Object>());
                listener.onYodo1RequestComplete(response);
            }
        });
        waitUntil(new Ready() {
            public boolean ready() {
                return answers.size() == 2;
            }
        });
        assertEquals(1, server.getLoggedEvents().size());
        assertEquals("late", awaitRows(1).get(0).getEventId());
    }

    @Test
    public void moreThan10000StoredRowsAreDroppedAtInit() {
        // Touching the DAO first makes it create the database and table that the raw insert below
        // writes to.
        dao.getLines();
        SQLiteDatabase db = app.openOrCreateDatabase("drateno_analytics.db", Context.MODE_PRIVATE, null);
        // A recursive CTE counts from 1 to the bound, inserting exactly 10000 rows whose
        // event_type is 'event'.
        db.execSQL("INSERT INTO analytics_info (event_type) WITH RECURSIVE n(x) AS "
                + "(SELECT 1 UNION ALL SELECT x + 1 FROM n WHERE x < ?) SELECT 'event' FROM n", new Object[]{10000});
        db.close();
        new Yodo1AnalyticsForDrateno().initSDK(activity, "key");
        // 10000 rows stay at init; one more, 10001 in all, makes the next init drop every row.
        assertEquals(10000, dao.getLines());
        dao.add(new AnalyticsInfo());
        new Yodo1AnalyticsForDrateno().initSDK(activity, "key");
        assertEquals(0, dao.getLines());
    }
}
