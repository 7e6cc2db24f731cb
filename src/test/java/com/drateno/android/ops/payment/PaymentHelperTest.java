/*
 * Exercises PaymentHelper against the test server from OpsServerTestBase. It covers order
 * creation, pay-result polling, local order submission, missed-order listing, delivery reports,
 * order sync and status reports. Each helper call answers through an Answer callback, and await
 * waits for that answer before the assertions read its code, message or parsed result. Between
 * calls the tests change server state directly with markPaid and markFailed, so an order moves
 * through unpaid, paid or failed while the test checks how the helper classifies each reply.
 */
package com.drateno.android.ops.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drateno.android.ops.OpsServerTestBase;
import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.utils.Yodo1OpsCallback.ResultCode;
import com.drateno.standin.OpsServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PaymentHelperTest extends OpsServerTestBase {
    private final PaymentHelper helper = PaymentHelper.getInstance();

    /**
     * Creates an order under APP_KEY at a fixed price of 600 and waits for the answer; passing a
     * null product makes the server reject the request, as the server-error test relies on.
     */
    private Answer create(String orderId, String uid, String product) throws Exception {
        RequestCreateOrder req = new RequestCreateOrder();
        req.setOrderId(orderId);
        req.setGameAppkey(APP_KEY);
        req.setUid(uid);
        req.setProductId(product);
        req.setPrice(600);
        Answer a = new Answer();
        helper.netCreateOrder(req, a);
        return await(a);
    }

    private Answer query(String orderId) throws Exception {
        Answer a = new Answer();
        helper.netQueryPayResult(orderId, a);
        return await(a);
    }

    /**
     * Queries a user's missed orders with the first query version and flattens each one to
     * "orderId:itemId", for example "o1:coins", so a whole list can be checked with a single
     * assertEquals in the server's order.
     */
    private List<String> missV1(String uid) throws Exception {
        Answer a = new Answer();
        helper.queryMissOrders(uid, APP_KEY, "CN", a);
        List<String> ids = new ArrayList<>();
        // The answer's result field carries the parsed QueryMissOrders object; the cast fails if
        // the call answered without one.
        for (QueryMissOrders.MissOrder o : ((QueryMissOrders) await(a).result).getData()) {
            ids.add(o.getOrderid() + ":" + o.getItemid());
        }
        return ids;
    }

    @Test
    public void generatedOrderIsCreatedAndStaysUnpaidUntilTheServerMarksItPaid() throws Exception {
        Answer gen = new Answer();
        helper.generatOrderId(new GeneratorOrderBean(APP_KEY, "Drateno", "coins"), gen);
        assertEquals(ResultCode.Success, await(gen).code);
        // The generated id is read from the raw JSON message under data.orderId, not from a parsed
        // result object.
        String id = new JSONObject(gen.message).getJSONObject("data").getString("orderId");

        assertEquals(ResultCode.Success, create(id, "u1", "coins").code);
        // Creating the same id a second time fails, and errorCode pulls the server's ORDER_EXISTS
        // code out of the message text.
        Answer again = create(id, "u1", "coins");
        assertEquals(ResultCode.Failed, again.code);
        assertEquals(OpsServer.ORDER_EXISTS, errorCode(again.message));

        // Polling codes: CONTINUE_LOOP_UNKNOWN while the order is unpaid, STOP_LOOP_SUCCESSFUL
        // once it is paid, and STOP_LOOP_FAILED for an id the server never saw or for an order
        // marked failed.
        assertEquals(QueryResult.CONTINUE_LOOP_UNKNOWN, query(id).code);
        server.markPaid(id);
        assertEquals(QueryResult.STOP_LOOP_SUCCESSFUL, query(id).code);
        assertEquals(QueryResult.STOP_LOOP_FAILED, query("no-such-order").code);

        create("o-failed", "u1", "coins");
        server.markFailed("o-failed");
        assertEquals(QueryResult.STOP_LOOP_FAILED, query("o-failed").code);

        final Answer viaJson = new Answer();
        // The overload that takes a JSON body hands the raw response to an HttpStringListener
        // instead of classifying it; the order marked paid above reports status 1.
        helper.netQueryPayResult(id, "{\"k\":1}", new HttpStringListener() {
            @Override
            public void onSuccess(int code, String message, JSONObject response) {
                viaJson.onResult(ResultCode.Success, response.toString());
            }

            @Override
            public void onFailure(int code, String message) {
                viaJson.onResult(ResultCode.Failed, message);
            }
        });
        assertEquals(1, new JSONObject(await(viaJson).message).getInt("status"));
    }

    @Test
    public void generateOrderIdAndCreateOrderReportServerErrors() throws Exception {
        Answer gen = new Answer();
        // A null app key is rejected by the server, and its plain-text reason comes back unchanged
        // as the message.
        helper.generatOrderId(new GeneratorOrderBean(null, "Drateno", "coins"), gen);
        assertEquals(ResultCode.Failed, await(gen).code);
        assertEquals("missing parameter: gameAppkey", gen.message);

        Answer noProduct = create("o1", "u1", null);
        assertEquals(ResultCode.Failed, noProduct.code);
        assertEquals(OpsServer.MISSING_PARAMETER, errorCode(noProduct.message));
    }

    @Test
    public void submitLocalOrderSucceedsOnlyForAPaidOrder() throws Exception {
        create("o1", "u1", "coins");
        Answer unpaid = new Answer();
        // Submitting an unpaid order stops polling as failed; the message ends with "errorCode:"
        // plus the server's code, so only that suffix is asserted.
        helper.netSubmitLocalOrder("o1", unpaid);
        assertEquals(QueryResult.STOP_LOOP_FAILED, await(unpaid).code);
        assertTrue(unpaid.message, unpaid.message.endsWith("errorCode:" + OpsServer.ORDER_NOT_PAID));

        server.markPaid("o1");
        Answer paid = new Answer();
        // The second overload also sends an extra JSON string alongside the order id; once paid,
        // the order succeeds.
        helper.netSubmitLocalOrder("o1", "{\"a\":\"b c\"}", paid);
        assertEquals(QueryResult.STOP_LOOP_SUCCESSFUL, await(paid).code);
    }

    @Test
    public void missOrdersListPaidUndeliveredOrdersUntilGoodsAreSent() throws Exception {
        // Four orders: o1, o2 and o4 paid, o3 unpaid, and o4 owned by u2, so u1's missed list is
        // exactly o1 then o2.
        create("o1", "u1", "coins");
        create("o2", "u1", "gems");
        create("o3", "u1", "gems");
        create("o4", "u2", "gems");
        server.markPaid("o1");
        server.markPaid("o2");
        server.markPaid("o4");
        assertEquals(Arrays.asList("o1:coins", "o2:gems"), missV1("u1"));

        Answer v2 = new Answer();
        // Version 2 takes an extra channel argument and exposes the same orders through getOrderId
        // and getProductId instead of getOrderid and getItemid.
        helper.queryMissOrdersV2("u1", APP_KEY, "CN", "Drateno", v2);
        QueryMissOrders.MissOrder first = ((QueryMissOrders) await(v2).result).getData().get(0);
        assertEquals("o1", first.getOrderId());
        assertEquals("coins", first.getProductId());

        Answer over = new Answer();
        // Reporting delivery removes o1 from the missed list, while reporting failure for o2 keeps
        // it listed, as the missV1 check after both shows.
        helper.netSendGoodsOver(Collections.singletonList("o1"), over);
        assertEquals(ResultCode.Success, await(over).code);
        assertEquals("delivered 1 order(s)", over.message);
        Answer fail = new Answer();
        helper.netSendGoodsFail(Collections.singletonList("o2"), fail);
        assertEquals(ResultCode.Success, await(fail).code);
        assertEquals(Collections.singletonList("o2:gems"), missV1("u1"));

        // the server's error code comes back as a message only: Success means "reached the server"
        Answer unpaid = new Answer();
        // The batch holds paid o2 and unpaid o3; o2 is still missed afterwards, so the server
        // applied none of the batch.
        helper.netSendGoodsOver(Arrays.asList("o2", "o3"), unpaid);
        assertEquals(ResultCode.Success, await(unpaid).code);
        assertEquals("order o3 is not paid", unpaid.message);
        assertEquals(Collections.singletonList("o2:gems"), missV1("u1"));
    }

    @Test
    public void emptyOrderListsAndBadMissOrderQueriesFail() throws Exception {
        Answer over = new Answer();
        // An empty list and a null list are rejected before any request is sent: both answer
        // Failed, over with an empty message, and the server's request count stays 0. The answers
        // are read without await, so they arrive during the call itself.
        helper.netSendGoodsOver(new ArrayList<String>(), over);
        Answer fail = new Answer();
        helper.netSendGoodsFail(null, fail);
        assertEquals(ResultCode.Failed, over.code);
        assertEquals("", over.message);
        assertEquals(ResultCode.Failed, fail.code);
        assertEquals(0, server.getRequestCount());

        Answer v1 = new Answer();
        // An empty uid puts the server's MISSING_PARAMETER into the answer's code itself rather
        // than mapping it to a ResultCode.
        helper.queryMissOrders("", APP_KEY, "CN", v1);
        assertEquals(OpsServer.MISSING_PARAMETER, await(v1).code);
        assertEquals("missing parameter: uid", v1.message);
        Answer v2 = new Answer();
        helper.queryMissOrdersV2("", APP_KEY, "CN", "Drateno", v2);
        assertEquals(OpsServer.MISSING_PARAMETER, await(v2).code);
    }

    @Test
    public void syncOrderStatusSortsOutUnknownAndUnpaidOrders() throws Exception {
        create("paid", "u1", "coins");
        create("unpaid", "u1", "coins");
        server.markPaid("paid");
        Answer a = new Answer();
        // Of the three ids, only "unpaid" and the never-created "ghost" are reported, each in its
        // own list; the paid order appears in neither list.
        helper.syncOrderStatusForSdk(new String[]{"paid", "unpaid", "ghost"}, a);
        SyncMissOrdersResponse.DataPairs data = ((SyncMissOrdersResponse) await(a).result).getData();
        assertEquals(Collections.singletonList("ghost"), data.getNotExistOrders());
        assertEquals(Collections.singletonList("unpaid"), data.getNotPayOrders());

        Answer none = new Answer();
        // A null id array reaches the server and comes back as MISSING_PARAMETER.
        helper.syncOrderStatusForSdk(null, none);
        assertEquals(OpsServer.MISSING_PARAMETER, await(none).code);
    }

    @Test
    public void reportOrderStatusIsRecordedButDoesNotPay() throws Exception {
        create("o1", "u1", "coins");
        Answer a = new Answer();
        // Reporting status 1 is stored by the server but does not mark the order paid, so polling
        // still says to continue.
        helper.reportOrderStatus(new ReportOrderBean("o1", 1, "paid on device"), a);
        assertEquals(ResultCode.Success, await(a).code);
        assertEquals(1, server.getReportedStatus("o1"));
        assertEquals(QueryResult.CONTINUE_LOOP_UNKNOWN, query("o1").code);

        Answer unknown = new Answer();
        // Reporting on an unknown order fails, and the server's text becomes the message.
        helper.reportOrderStatus(new ReportOrderBean("ghost", 1, ""), unknown);
        assertEquals(ResultCode.Failed, await(unknown).code);
        assertEquals("order ghost not found", unknown.message);
    }

    @Test
    public void everyCallReportsFailureWhenTheServerIsDown() throws Exception {
        // With the server stopped, every call must still answer, so each of the ten calls gets its
        // own Answer, and all of them are awaited before any check.
        server.stop();
        List<String> one = Collections.singletonList("o1");
        Answer[] a = new Answer[10];
        for (int i = 0; i < a.length; i++) {
            a[i] = new Answer();
        }
        RequestCreateOrder req = new RequestCreateOrder();
        req.setOrderId("o1");
        helper.netCreateOrder(req, a[0]);
        helper.netQueryPayResult("o1", a[1]);
        helper.netSubmitLocalOrder("o1", a[2]);
        helper.netSendGoodsOver(one, a[3]);
        helper.netSendGoodsFail(one, a[4]);
        helper.queryMissOrders("u1", APP_KEY, "CN", a[5]);
        helper.queryMissOrdersV2("u1", APP_KEY, "CN", "Drateno", a[6]);
        helper.syncOrderStatusForSdk(new String[]{"o1"}, a[7]);
        helper.reportOrderStatus(new ReportOrderBean("o1", 1, ""), a[8]);
        helper.generatOrderId(new GeneratorOrderBean(APP_KEY, "Drateno", "coins"), a[9]);
        for (Answer x : a) {
            await(x);
        }
        // Failure shapes differ by call: create gives Failed with a null message, the two polling
        // calls give NET_ERROR, the plain calls give Failed, and the three calls that parse a
        // result give -1.
        assertEquals(ResultCode.Failed, a[0].code);
        assertNull(a[0].message);
        assertEquals(QueryResult.NET_ERROR, a[1].code);
        assertEquals(QueryResult.NET_ERROR, a[2].code);
        for (int i : new int[]{3, 4, 8, 9}) {
            assertEquals(ResultCode.Failed, a[i].code);
        }
        for (int i : new int[]{5, 6, 7}) {
            assertEquals(-1, a[i].code);
        }
    }
}
