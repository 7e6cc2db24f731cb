package com.drateno.android.ops;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.payment.QeryMissOrderResultListener;
import com.drateno.android.ops.payment.QueryMissOrders;
import com.drateno.android.ops.payment.QueryResult;
import com.drateno.android.ops.payment.SyncMissOrdersCallBack;
import com.drateno.android.ops.payment.SyncMissOrdersResponse;
import com.drateno.android.ops.payment.SyncPayResultListener;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.standin.OpsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the ops stand-in on 127.0.0.1 and points ops_server_url at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class OpsServerTestBase {
    protected static final String APP_KEY = "test-app-key";
    protected OpsServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = OpsServer.start();
        context = RuntimeEnvironment.getApplication();
        Yodo1PropertiesUtils.getInstance().initProperties(context);
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("ops_server_url", server.getBaseUrl());
        Yodo1OPSBuilder.getInstance().init(context, APP_KEY);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the answer came (at most 10 s). */
    protected static Answer await(Answer a) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idling the main looper runs callbacks posted to it, and the short sleep gives other
        // threads time to deliver the reply. The loop stops at the 10000 ms deadline.
        while (!a.done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(2);
        }
        // A listener that is never called fails the test with "no answer" instead of hanging.
        assertTrue("no answer", a.done);
        return a;
    }

    /** error_code of a JSON reply */
    protected static int errorCode(String json) throws Exception {
        // getInt throws if error_code is missing or not a number, which fails the calling test.
        return new JSONObject(json).getInt("error_code");
    }

    /** Records the one answer of any ops listener. */
    public static class Answer implements Yodo1OpsCallback, SyncPayResultListener,
            QeryMissOrderResultListener, SyncMissOrdersCallBack {
        public boolean done;
        /** ResultCode, QueryResult or the int code */
        public Object code;
        public String message;
        public Object result;

        /**
         * done is set after the other fields. A later call overwrites the earlier answer.
         */
        private void set(Object c, String m, Object r) {
            code = c;
            message = m;
            result = r;
            done = true;
        }

        @Override
        public void onResult(ResultCode c, String m) {
            set(c, m, null);
        }

        @Override
        public void callBack(QueryResult r, String m) {
            set(r, m, null);
        }

        /**
         * The two onSuccess overloads differ only in the result type, and both store it in result.
         */
        @Override
        public void onSuccess(int c, String m, QueryMissOrders r) {
            set(c, m, r);
        }

        @Override
        public void onSuccess(int c, String m, SyncMissOrdersResponse r) {
            set(c, m, r);
        }

        @Override
        public void onFail(int c, String m) {
            set(c, m, null);
        }
    }
}
