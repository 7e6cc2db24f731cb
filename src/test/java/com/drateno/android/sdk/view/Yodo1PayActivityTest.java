/*
 * Runs the cashier Yodo1PayActivity end to end. Each test opens it through Yodo1PayHelper.pay from
 * a plain game activity, then acts on its views and checks what the Yodo1PayCallback received. A
 * local OpsServer answers order creation and queries; its base URL is written into the properties
 * before Yodo1Builder.init runs. The result codes seen here are 0 for a failed or unpaid order, 1
 * for paid and 2 for cancelled.
 */
package com.drateno.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1PayCallback;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.sdk.adapter.callback.Yodo1PayViewCallback.Platform;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.standin.OpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Yodo1PayActivityTest {
    private OpsServer server;
    private Activity game;
    /**
     * One recorder per test instance. Its call count shows how many callbacks have arrived.
     */
    private final Result result = new Result();

    private static class Result implements Yodo1PayCallback {
        int calls;
        /**
         * Starts at -1 so that a callback which never arrived cannot pass as code 0.
         */
        int code = -1;
        String orderId;

        @Override
        public void onResult(int code, String orderId, ProductData product, PayType payType) {
            calls++;
            this.code = code;
            this.orderId = orderId;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server is started for each test, and tearDown stops it.
        server = OpsServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Yodo1PropertiesUtils.getInstance().initProperties(app);
        // The server URL is put into the properties before init reads them.
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("ops_server_url", server.getBaseUrl());
        Yodo1Builder.getInstance().init(app, "test-app-key");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the cashier the way a game does, through Yodo1PayHelper.pay. */
    private Yodo1PayActivity open(ProductData product, PayType... types) {
        Yodo1PayHelper.getInstance().pay(game, product, "level=3", types, result);
        // pay starts the cashier through an intent on the game activity. Building the activity
        // from that intent hands it the product and the pay types.
        return Robolectric.buildActivity(Yodo1PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static ProductData coins() {
        return new ProductData("coins_100", "100 coins", 6.0);
    }

    private static void click(Activity activity, String id) {
        // Views are found by resource name through RR.
        activity.findViewById(RR.id(activity, id)).performClick();
    }

    /**
     * Order callbacks arrive after network work, so this method polls. Idling the looper runs
     * posted callbacks, and after 10 s it asserts whatever count has been reached.
     */
    private void awaitCalls(int calls) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.calls < calls && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertEquals(calls, result.calls);
    }

    @Test
    public void offersOnlyPayTypesWithAChannelAdapter() {
        // own channel "Drateno" and the test-only "Alipay" adapter; no wechat or carrier adapter
        Yodo1PayActivity activity = open(coins(), PayType.wechat, PayType.alipay, PayType.carriers, PayType.channel);
        GridView grid = (GridView) activity.findViewById(RR.id(activity, "cashier_gv_btns"));
        Yodo1CashierGridViewAdapter adapter = (Yodo1CashierGridViewAdapter) grid.getAdapter();
        // Of the four pay types requested, only two have adapters, so the grid shows two entries.
        assertEquals(2, adapter.getCount());
        // The first entry is selected at start, and clicking the second entry switches the
        // selection to CHANNEL.
        assertEquals(Platform.ALIPAY, adapter.getPayType());
        adapter.getView(1, null, grid).performClick();
        assertEquals(Platform.CHANNEL, adapter.getPayType());
    }

    @Test
    public void payCreatesOrderOnServerAndReportsUnpaidThenPaid() throws Exception {
        Yodo1PayActivity activity = open(coins(), PayType.channel);
        click(activity, "btn_cashier_pay");
        // The activity closes at once, and the callback arrives later from the order request.
        assertTrue(activity.isFinishing());
        awaitCalls(1);
        // Code 0 here means the order was created but reported as unpaid.
        assertEquals(0, result.code);
        // the order exists on the server, which answered it unpaid
        assertTrue(server.markPaid(result.orderId));

        String orderId = result.orderId;
        // Querying after the server has marked the order paid gives a second callback, with code 1
        // and the same order id.
        Yodo1PayHelper.getInstance().queryPayResult(orderId, null, coins(), PayType.channel);
        awaitCalls(2);
        assertEquals(1, result.code);
        assertEquals(orderId, result.orderId);
    }

    @Test
    public void cancelButtonAndBackReportCancelled() {
        Yodo1PayActivity activity = open(coins(), PayType.channel);
        click(activity, "cashier_btn_exit");
        assertEquals(1, result.calls);
        assertEquals(2, result.code);
        assertTrue(activity.isFinishing());

        activity = open(coins(), PayType.channel);
        // Back reports a cancel in the same way as the exit button.
        activity.onBackPressed();
        assertEquals(2, result.calls);
        assertEquals(2, result.code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutProductIdReportsFailureAndCloses() {
        Yodo1PayActivity activity = open(new ProductData(), PayType.channel);
        assertEquals(1, result.calls);
        // An empty ProductData has no product id. The cashier reports 0 as soon as it opens and
        // finishes without any click.
        assertEquals(0, result.code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkShowsErrorOnceForClicksWithinOneSecond() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, pay must not reach the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Yodo1PayActivity activity = open(coins(), PayType.channel);
        click(activity, "btn_cashier_pay");
        click(activity, "btn_cashier_pay");
        // Two clicks well inside one second produce a single toast, so the error is shown only
        // once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(RR.stringTo(app, "drateno_string_network_error"), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, result.calls);
        // The activity stays open, the callback never fires and the server saw no request.
        assertEquals(0, server.getRequestCount());
    }
}
