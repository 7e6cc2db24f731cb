package com.drateno.plugin.dmp.drateno.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1RequestListener;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.plugin.dmp.drateno.constants.AnalyticsInfo;
import com.drateno.plugin.dmp.drateno.db.Yodo1UtilDao;
import com.drateno.plugin.dmp.drateno.open.Yodo1Analytics;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsManageTest {
    private Activity activity;
    private Application app;
    private Yodo1UtilDao dao;
    private final List<Request<String>> sent = Collections.synchronizedList(new ArrayList<Request<String>>());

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
        // URL_LOG_EVENT can't be reached here: uploads are kept and answered as a failed connection
        setStatic(Yodo1HttpManage.class, "instance", new Yodo1HttpManage() {
            @Override
            public void connect(int what, Request<String> request, HttpListener<String> listener, boolean main) {
                sent.add(request);
                listener.onFailed(what, new Response<String>(-1, null, new UnknownHostException(request.url())));
            }
        });
        setStatic(Yodo1AnalyticsManage.class, "instance", null);
        setStatic(Yodo1AnalyticsManage.class, "helper", new Yodo1AnalyticsForDrateno());
        setStatic(Yodo1AnalyticsManage.class, "isAppOnForeground", false);
        setStatic(Yodo1AnalyticsManage.class, "newSession", false);
        setStatic(Yodo1AnalyticsManage.class, "duration", 0L);
        setStatic(Yodo1AnalyticsForDrateno.class, "uptime", 0L);
        dao = new Yodo1UtilDao(app);
        dao.deleteALL();
        foreground(true);
    }

    @After
    public void tearDown() throws Exception {
        Handler handler = (Handler) field(Yodo1AnalyticsManage.class, "handler").get(null);
        if (handler != null) {
            handler.handleMessage(Message.obtain(handler, 5002)); // stops the timers
        }
        setStatic(Yodo1HttpManage.class, "instance", null);
    }

    private void foreground(boolean front) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = android.os.Process.myPid();
        info.processName = app.getPackageName();
        info.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /** the 5 s timer's duration tick, the last one ms after the previous */
    private static void tick(long ms) throws Exception {
        setStatic(Yodo1AnalyticsManage.class, "launchTime", System.currentTimeMillis() - ms);
        Handler handler = (Handler) field(Yodo1AnalyticsManage.class, "handler").get(null);
        handler.handleMessage(Message.obtain(handler, 5001));
    }

    /** a session id made between the two times */
    private void assertSessionId(String id, long from, long to) {
        String device = Yodo1DeviceUtils.getDeviceId(activity);
        assertTrue(id, id.startsWith(device));
        long time = Long.parseLong(id.substring(device.length()));
        assertTrue(id, from <= time && time <= to);
    }

    private String pref(String key) {
        return Yodo1SharedPreferences.getString(app, key);
    }

    private List<AnalyticsInfo> awaitRows(int n) throws InterruptedException {
        for (int i = 0; i < 500 && dao.getLines() < n; i++) {
            Thread.sleep(10);
        }
        List<AnalyticsInfo> rows = dao.queryAllAnalyticsInfo();
        assertEquals(n, rows.size());
        return rows;
    }

    private static Yodo1SDKResponse reply(String body) {
        Yodo1SDKResponse r = new Yodo1SDKResponse(1, true, 0);
        r.setResponseString(body);
        return r;
    }

    @Test
    public void offSwitchFromOnlineConfigKeepsItOff() throws Exception {
        Yodo1SharedPreferences.put(app, "drateno_online_config", "{\"Yodo1AnalyticSwitch\":\"off\"}");
        setStatic(Yodo1OnlineConfig.class, "instance", null);
        try {
            Yodo1OnlineConfig.getInstance().init(app, "key");
            Yodo1Analytics.init(activity, "key");
            Yodo1Analytics.onEvent("VideoAdShow", "gdt", "success");
            assertEquals(0, dao.getLines());
            assertEquals("", pref("sessionid"));
        } finally {
            Yodo1SharedPreferences.put(app, "drateno_online_config", "");
            setStatic(Yodo1OnlineConfig.class, "instance", null);
        }
    }

    @Test
    public void initStoresTheLaunchAndEventsInSqlite() throws Exception {
        Yodo1Analytics.onEvent("VideoAdShow", "", "fail");
        long from = System.currentTimeMillis();
        Yodo1Analytics.init(activity, "key");
        String session = pref("sessionid");
        assertSessionId(session, from, System.currentTimeMillis());
        AnalyticsInfo launch = awaitRows(1).get(0);
        assertEquals("launch", launch.getEventType());
        assertEquals("{\"sessionid\":\"" + session + "\",\"duration\":\"0\"}", launch.getTerminal());
        for (int i = 0; i < 500 && sent.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, sent.size()); // the launch is uploaded at once

        Yodo1Analytics.onEvent("VideoAdShowChannel", "gdt", "success");
        AnalyticsInfo event = awaitRows(2).get(1);
        assertEquals("event", event.getEventType());
        assertEquals("VideoAdShowChannel", event.getEventId());
        assertEquals(session, event.getSessionId());
        assertEquals("Drateno", event.getChannel());
        JSONObject data = new JSONObject(event.getEventData());
        assertEquals("gdt", data.getString("ad_code"));
        assertEquals("success", data.getString("result"));
    }

    @Test
    public void sessionsFoldDurationAndRenewAfter30SecondsInBackground() throws Exception {
        Yodo1AnalyticsManage manage = Yodo1AnalyticsManage.getInstance();
        manage.initSDK(activity, "key");
        String first = pref("sessionid");
        awaitRows(1);
        tick(7300);
        assertEquals("7", pref("duration"));

        // 10 s in the background: the same session goes on
        foreground(false);
        manage.onPause(activity);
        Yodo1SharedPreferences.put(app, "terminaltime", String.valueOf(System.currentTimeMillis() - 10000));
        foreground(true);
        manage.onResume(activity);
        assertEquals(first, pref("sessionid"));
        tick(5300);
        assertEquals("12", pref("duration"));

        // 31 s in the background: a new session, reported with the last one's duration
        foreground(false);
        manage.onPause(activity);
        Yodo1SharedPreferences.put(app, "terminaltime", String.valueOf(System.currentTimeMillis() - 31000));
        foreground(true);
        long from = System.currentTimeMillis();
        manage.onResume(activity);
        String second = pref("sessionid");
        assertSessionId(second, from, System.currentTimeMillis());
        assertEquals("0", pref("duration"));
        AnalyticsInfo launch = awaitRows(2).get(1);
        assertEquals(second, launch.getSessionId());
        assertEquals("{\"sessionid\":\"" + first + "\",\"duration\":\"12\"}", launch.getTerminal());
        // the new session's first slice replaces the total
        tick(3300);
        assertEquals("3", pref("duration"));
    }

    @Test
    public void updateIsThrottledAndSendsOneGzipBatch() throws Exception {
        Yodo1AnalyticsForDrateno helper = new Yodo1AnalyticsForDrateno();
        final List<Yodo1SDKResponse> answers = new ArrayList<Yodo1SDKResponse>();
        Yodo1RequestListener listener = new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse response) {
                answers.add(response);
            }
        };
        helper.initSDK(activity, "");
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("lv", 3);
        helper.onEvent("s1", "level", data);
        helper.Update(listener);
        assertTrue(sent.isEmpty());

        helper.initSDK(activity, "key");
        AnalyticsInfo launch = new AnalyticsInfo();
        launch.setEventType("launch");
        launch.setSessionId("s2");
        launch.setTerminal("{\"sessionid\":\"s1\",\"duration\":\"9\"}");
        dao.add(launch);
        helper.Update(listener);
        assertEquals(1, sent.size());
        Request<String> request = sent.get(0);
        assertEquals("https://log.analytics.example/log/event", request.url());
        assertEquals("gzip", request.getHeaders().get("Content-Encoding"));
        byte[] body = request.getBody();
        assertEquals(String.valueOf(body.length), request.getHeaders().get("Content-Length"));
        JSONObject json = new JSONObject(new Scanner(new GZIPInputStream(new ByteArrayInputStream(body)), "UTF-8")
                .useDelimiter("\\A").next());
        assertEquals("key", json.getString("game_appkey"));
        assertEquals(MD5EncodeUtil.MD5Encode("key" + json.getString("timestamp") + "logupload"), json.getString("sign"));
        assertEquals("1.0.0", json.getString("sdk_version"));
        JSONObject event = json.getJSONArray("data").getJSONObject(0).getJSONObject("event");
        assertEquals("level", event.getString("eventid"));
        assertEquals(3, event.getJSONObject("event_data").getInt("lv"));
        JSONObject terminal = json.getJSONArray("data").getJSONObject(1).getJSONObject("launch").getJSONObject("terminal");
        assertEquals("9", terminal.getString("duration"));
        // the failed upload reaches the listener and keeps the rows
        assertEquals(1, answers.size());
        assertNull(answers.get(0).getResponseString());
        assertEquals(2, dao.getLines());

        // at most one upload in 297 s
        helper.Update(listener);
        setStatic(Yodo1AnalyticsForDrateno.class, "uptime", System.currentTimeMillis() - 290000);
        helper.Update(listener);
        assertEquals(1, sent.size());
        setStatic(Yodo1AnalyticsForDrateno.class, "uptime", System.currentTimeMillis() - 298000);
        helper.Update(listener);
        assertEquals(2, sent.size());
    }

    @Test
    public void rowsAreClearedOnlyOnErrorCodeZero() {
        Yodo1AnalyticsForDrateno helper = new Yodo1AnalyticsForDrateno();
        helper.initSDK(activity, "key");
        helper.onEvent("s1", "level", new HashMap<String, Object>());
        helper.onYodo1RequestComplete(reply(null));
        helper.onYodo1RequestComplete(reply("{\"error_code\":1}"));
        helper.onYodo1RequestComplete(reply("<html>"));
        assertEquals(1, dao.getLines());
        helper.onYodo1RequestComplete(reply("{\"error_code\":0}"));
        assertEquals(0, dao.getLines());
    }

    @Test
    public void moreThan10000StoredRowsAreDroppedAtInit() {
        dao.getLines();
        SQLiteDatabase db = app.openOrCreateDatabase("drateno_analytics.db", Context.MODE_PRIVATE, null);
        db.execSQL("INSERT INTO analytics_info (event_type) WITH RECURSIVE n(x) AS "
                + "(SELECT 1 UNION ALL SELECT x + 1 FROM n WHERE x < ?) SELECT 'event' FROM n", new Object[]{10000});
        db.close();
        new Yodo1AnalyticsForDrateno().initSDK(activity, "key");
        assertEquals(10000, dao.getLines());
        dao.add(new AnalyticsInfo());
        new Yodo1AnalyticsForDrateno().initSDK(activity, "key");
        assertEquals(0, dao.getLines());
    }
}
