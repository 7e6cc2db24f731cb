/*
 * Sends the payment server's order requests and turns the replies into caller callbacks. The
 * requests create orders, query and submit them, report status, generate order ids, sync missing
 * orders, and report delivered or undelivered goods. Most payloads carry a sign: the MD5 of a
 * fixed prefix joined to an id or timestamp. Some calls go through process, which asks for network
 * permission, picks the URL by a type constant and sends a GET or POST. The others post or get
 * through the shared HTTP manager directly. Replies arrive asynchronously and become result codes,
 * QueryResult values that tell a polling caller whether to keep looping, or parsed miss-order
 * objects.
 */
package com.drateno.android.ops.payment;

import android.text.TextUtils;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.net.Yodo1RequestListener;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.android.ops.other.Yodo1ZCSXCallback;
import com.drateno.android.ops.other.Yodo1ZCSXUtils;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.YLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHelper {
    /**
     * Created on the first getInstance call. The class has no instance fields, so this reference
     * is the only state it keeps.
     */
    private static PaymentHelper mInstance;

    private final static String TAG = "[PaymentHelper] ";

    /**
     * The TYPE_ constants choose the endpoint in getServerUrl. process also passes them on as the
     * request's "what" id and uses them to tag the failure response it builds when permission is
     * denied.
     */
    private static final int TYPE_QUERY_ORDER = 0;

    private static final int TYPE_CREATE_ORDER = 1;

    private static final int TYPE_VALIDATE_ORDER = 2;

    private static final int TYPE_MISS_ORDER = 3;
    /**
     * 提交订单
     */
    private static final int TYPE_SUBMIT_ORDER = 4;

    private static final int TYPE_SEND_GOODS = 5;

    private static final int TYPE_SEND_GOODSFAIL = 6;

    private PaymentHelper() {
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static PaymentHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PaymentHelper();
        }
        return mInstance;
    }

    /**
     * Looks the URL up in the builder on each call, so it follows the builder's current
     * configuration. Any type without a case returns the empty string set below.
     */
    private static String getServerUrl(int type) {
        String url = "";
        switch (type) {
        case TYPE_CREATE_ORDER:
            url = Yodo1OPSBuilder.getInstance().getCreateOrder();
            break;
        case TYPE_QUERY_ORDER:
            url = Yodo1OPSBuilder.getInstance().getQueryOrderStatus();
            break;
        case TYPE_MISS_ORDER:
            url = Yodo1OPSBuilder.getInstance().getMissOrder();
            break;
        case TYPE_VALIDATE_ORDER:
            url = Yodo1OPSBuilder.getInstance().getValidateOrder();
            break;
        case TYPE_SUBMIT_ORDER:
            url = Yodo1OPSBuilder.getInstance().getSubmitLocalOrder();
            break;
        case TYPE_SEND_GOODS:
            url = Yodo1OPSBuilder.getInstance().getSendGoods();
            break;
        case TYPE_SEND_GOODSFAIL:
            url = Yodo1OPSBuilder.getInstance().getSendGoodsFail();
            break;
        default:
            break;
        }
        return url;
    }

    /**
     * httpType: 0 = GET (submitString as query), 1 = POST (submitString as body)
     */
    private void process(final int type, final int httpType, final String submitString,
                         final Yodo1RequestListener listener) {
        // Nothing is sent until the permission callback runs. The whole request is built inside
        // it, so a denied permission never reaches the network.
        Yodo1ZCSXUtils.getInstance().getNetPermissionForZCSX(
                Yodo1OPSBuilder.getInstance().getApplicationContext(),
                new Yodo1ZCSXCallback() {
                    @Override
                    public void onResultForNetPermission(
                            Yodo1OpsCallback.ResultCode code) {
                        if (code == Yodo1OpsCallback.ResultCode.Success) {
                            // For GET (httpType 0) the query is appended after the "?" exactly as
                            // given, so callers must pass an encoded query string. For example,
                            // "orderid=42&sign=ab12" becomes url + "?orderid=42&sign=ab12".
                            String url = getServerUrl(type);
                            Request<String> request = null;
                            if (httpType == 0) {
                                url += "?" + submitString;
                                request = NoHttp
                                        .createStringRequest(
                                                url,
                                                RequestMethod.GET);
                            } else if (httpType == 1) {
                                request = NoHttp
                                        .createStringRequest(
                                                url,
                                                RequestMethod.POST);
                                // The POST body is sent with a plain-text content type even when
                                // it holds JSON, as in netSendGoodsFail and netQueryPayResult.
                                request.setDefineRequestBody(
                                        submitString,
                                        "text/plain;charset=UTF-8");
                            }
                            YLog.d(TAG + "Request body: "
                                    + submitString);
                            YLog.d(TAG + "Sending "
                                    + request
                                    .getRequestMethod()
                                    .toString()
                                    + " request to "
                                    + request.url());
                            // The type goes in as the "what" id, and the HTTP manager hands it
                            // back to the listener. The trailing true flag is passed through as
                            // is.
                            Yodo1HttpManage.getInstance()
                                    .connect(type, request,
                                            new HttpListener<String>() {
                                                @Override
                                                public void onSucceed(
                                                        int what,
                                                        Response<String> response) {
                                                    // Success and failure both build the response object
                                                    // the same way and call the same listener method.
                                                    // Callers tell them apart only through isSuccess on
                                                    // that object.
                                                    Yodo1SDKResponse resp = Yodo1HttpManage
                                                            .getInstance()
                                                            .getResponseObject(
                                                                    what,
                                                                    response);
                                                    if (listener != null) {
                                                        listener.onYodo1RequestComplete(resp);
                                                    }
                                                }

                                                @Override
                                                public void onFailed(
                                                        int what,
                                                        Response<String> response) {
                                                    YLog.d(TAG
                                                            + "Connect onFailed");
                                                    Yodo1SDKResponse resp = Yodo1HttpManage
                                                            .getInstance()
                                                            .getResponseObject(
                                                                    what,
                                                                    response);
                                                    if (listener != null) {
                                                        listener.onYodo1RequestComplete(resp);
                                                    }
                                                }

                                            }, true);
                        } else {
                            // When permission is refused, a failed response is made up locally
                            // with code 10104 under the same type. The listener therefore still
                            // hears back and goes down its failure branch.
                            Yodo1SDKResponse resp = new Yodo1SDKResponse(
                                    type, false,
                                    10104);
                            if (listener != null) {
                                listener.onYodo1RequestComplete(resp);
                            }
                        }
                    }
                });
    }

    /**
     * 上报订单发货结果
     */
    public void netSendGoodsOver(final List<String> orders,
                                 final Yodo1OpsCallback callback) {
        // A null or empty list fails at once with an empty message and sends no request.
        if ((orders == null || orders.isEmpty())) {
            if (callback != null) {
                callback.onResult(Yodo1OpsCallback.ResultCode.Failed, "");
            }
            return;
        }
        String orderids = "";
        // Joins the ids with commas and no trailing comma: ["a","b","c"] becomes "a,b,c". The ids
        // are not URL-encoded before they go into the GET query.
        for (int i = 0; i < orders.size(); i++) {
            if (i == orders.size() - 1) {
                orderids = orderids + orders.get(i);
            } else {
                orderids = orderids + orders.get(i) + ",";
            }
        }
        // The sign covers the joined string, so the same ids in a different order give a different
        // sign.
        String sign = MD5EncodeUtil.MD5Encode("drateno" + orderids);
        String submitString = "orderids=" + orderids + "&sign=" + sign;
        process(TYPE_SEND_GOODS, 0, submitString,
                new Yodo1RequestListener() {
                    @Override
                    public void onYodo1RequestComplete(
                            Yodo1SDKResponse responseObject) {
                        // The result is mapped only from the transport-level isSuccess. The body's
                        // error_code is not checked here, and the server message is passed through
                        // in both cases.
                        if (responseObject.isSuccess()) {
                            if (callback != null) {
                                callback.onResult(
                                        Yodo1OpsCallback.ResultCode.Success,
                                        responseObject.getMessage());
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(
                                        Yodo1OpsCallback.ResultCode.Failed,
                                        responseObject.getMessage());
                            }
                        }

                    }
                });
    }

    /**
     * 上报订单发货失败结果
     */
    public void netSendGoodsFail(final List<String> orders,
                                 final Yodo1OpsCallback callback) {
        // Same guard as netSendGoodsOver: a null or empty list fails at once with an empty message
        // and sends no request.
        if ((orders == null || orders.isEmpty())) {
            if (callback != null) {
                callback.onResult(Yodo1OpsCallback.ResultCode.Failed, "");
            }
            return;
        }
        String orderids = "";
        for (int i = 0; i < orders.size(); i++) {
            if (i == orders.size() - 1) {
                orderids = orderids + orders.get(i);
            } else {
                orderids = orderids + orders.get(i) + ",";
            }
        }
        // Joins the ids and builds the sign the same way as netSendGoodsOver. The data goes as a
        // JSON POST instead of a query, for example
        // {"data":{"orderIds":"a,b","sourceType":"1"},"sign":"…"}, with sourceType sent as the
        // string "1".
        String sign = MD5EncodeUtil.MD5Encode("drateno" + orderids);
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("orderIds", orderids);
            dataObj.put("sourceType", 1 + "");
            jsonObject.put("data", dataObj);
            jsonObject.put("sign", sign);
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
        process(TYPE_SEND_GOODSFAIL, 1,
                jsonObject.toString(), new Yodo1RequestListener() {
                    @Override
                    public void onYodo1RequestComplete(
                            Yodo1SDKResponse responseObject) {
                        // As in netSendGoodsOver, only the transport success decides Success or
                        // Failed.
                        if (responseObject.isSuccess()) {
                            if (callback != null) {
                                callback.onResult(
                                        Yodo1OpsCallback.ResultCode.Success,
                                        responseObject.getMessage());
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(
                                        Yodo1OpsCallback.ResultCode.Failed,
                                        responseObject.getMessage());
                            }
                        }

                    }
                });
    }

    /**
     * 通知ops服务器提交本地订单
     */
    public void netSubmitLocalOrder(final String orderid,
                                    final SyncPayResultListener listener) {
        // Same as the three-argument overload with no extra data, so no extra parameter is added
        // to the query.
        netSubmitLocalOrder(orderid, null, listener);
    }

    /**
     * 通知ops服务器提交本地订单
     */
    public void netSubmitLocalOrder(final String orderid, String jsonExtra,
                                    final SyncPayResultListener listener) {
        // Only the order id is signed. The extra JSON is URL-encoded and appended but not covered
        // by the sign, and the order id itself is appended as is.
        String sign = MD5EncodeUtil.MD5Encode("drateno" + orderid);
        String submitString = "orderid=" + orderid + "&sign=" + sign;
        if (!TextUtils.isEmpty(jsonExtra)) {
            submitString += "&extra=";
            submitString += URLEncoder.encode(jsonExtra);
        }
        process(TYPE_SUBMIT_ORDER, 0,
                submitString, new Yodo1RequestListener() {
                    @Override
                    public void onYodo1RequestComplete(
                            Yodo1SDKResponse responseObject) {
                        String resMsg = responseObject.getResponseString();
                        if (responseObject.isSuccess()) {
                            // On transport success, error_code 0 stops polling as successful. Any
                            // other value stops it as failed, including -1 for a null or
                            // unparsable body. For example, {"error_code":3} gives
                            // STOP_LOOP_FAILED with a message ending "errorCode:3".
                            int errorCode = getErrorCode(resMsg);
                            String msg = "ClientCallBackMsg: orderId"
                                    + orderid + " errorCode:" + errorCode;
                            if (errorCode == 0) {
                                if (listener != null) {
                                    listener.callBack(QueryResult.STOP_LOOP_SUCCESSFUL,
                                            msg);
                                }
                            } else {
                                if (listener != null) {
                                    listener.callBack(QueryResult.STOP_LOOP_FAILED,
                                            msg);
                                }
                            }

                        } else {
                            // A transport failure replaces the server text with a fixed message
                            // and reports NET_ERROR, which is the only result here that does not
                            // stop the loop by name.
                            resMsg = "netSubmitLocalOrder, network error";
                            YLog.e(resMsg);
                            if (listener != null) {
                                listener.callBack(QueryResult.NET_ERROR,
                                        resMsg);
                            }
                        }
                    }
                });
    }

    /**
     * 查询补单信息
     */
    public void queryMissOrders(final String uid, String gameKey,
                                String regionKey, final QeryMissOrderResultListener listener) {
        // The first version sends a flat parameter map through GET with snake_case keys, signed as
        // MD5 of the fixed prefix joined to uid.
        final String s = Yodo1OPSBuilder.getInstance().queryMissOrders();
        HashMap<String, String> jsonObject = new HashMap<>();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("game_appkey", gameKey);
            jsonObject.put("region_code", regionKey);
            jsonObject.put("sign", MD5EncodeUtil.MD5Encode("drateno" + uid));
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
        Yodo1HttpManage.getInstance().get(s, jsonObject,
                new HttpStringListener(s) {
                    @Override
                    public void onSuccess(int code, String msg,
                                          JSONObject responseString) {
                        try {
                            QueryMissOrders queryMissOrders = new QueryMissOrders();
                            List<QueryMissOrders.MissOrder> missOrders = new ArrayList<>();
                            queryMissOrders.setError_code(code);
                            queryMissOrders.setError(msg);
                            JSONObject response = responseString;
                            // Expects "data" to be an array of objects, each with orderid and
                            // itemid. A missing key, a missing array or an element that is not an
                            // object throws. The whole call then becomes onFail with the server's
                            // code and message, and any orders already parsed are dropped. An
                            // empty array gives onSuccess with an empty list.
                            JSONArray data = response.getJSONArray("data");
                            YLog.d(TAG, "missorders length:" + data.length());
                            for (int i = 0; i < data.length(); i++) {
                                QueryMissOrders.MissOrder order = new QueryMissOrders.MissOrder();
                                JSONObject orderObj = (JSONObject) data.get(i);
                                order.setOrderid(orderObj
                                        .getString("orderid"));
                                order.setItemid(orderObj.getString("itemid"));
                                missOrders.add(order);
                            }
                            queryMissOrders.setData(missOrders);
                            if (listener != null) {
                                listener.onSuccess(code, msg, queryMissOrders);
                            }
                        } catch (Exception e) {
                            YLog.d(TAG, e);
                            if (listener != null) {
                                listener.onFail(code, msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if (listener != null) {
                            listener.onFail(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * 查询补单信息
     */
    public void queryMissOrdersV2(final String uid, String gameKey,
                                  String regionKey, String channelCode,
                                  final QeryMissOrderResultListener listener) {
        // The second version posts JSON with camelCase keys under "data". It signs uid with the
        // "payment" prefix instead of the prefix used by the first version.
        final String s = Yodo1OPSBuilder.getInstance().queryMissOrdersV2();
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("uid", uid);
            dataObj.put("gameAppkey", gameKey);
            dataObj.put("regionCode", regionKey);
            dataObj.put("channelCode", channelCode);
            jsonObject.put("sign", MD5EncodeUtil.MD5Encode("payment" + uid));
            jsonObject.put("data", dataObj);
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
        Yodo1HttpManage.getInstance().post(s, jsonObject,
                new HttpStringListener() {
                    @Override
                    public void onSuccess(int i, String s, JSONObject jsonObject) {
                        try {
                            QueryMissOrders queryMissOrders = new QueryMissOrders();
                            List<QueryMissOrders.MissOrder> missOrders = new ArrayList<>();
                            queryMissOrders.setError_code(i);
                            queryMissOrders.setError(s);
                            JSONObject response = jsonObject;
                            // Same parsing rules as queryMissOrders, but each element must carry
                            // productId and orderId.
                            JSONArray data = response.getJSONArray("data");
                            YLog.d(TAG, "missordersV2 length:" + data.length());
                            for (int j = 0; j < data.length(); j++) {
                                QueryMissOrders.MissOrder order = new QueryMissOrders.MissOrder();
                                JSONObject orderObj = (JSONObject) data.get(j);
                                order.setProductId(orderObj
                                        .getString("productId"));
                                order.setOrderId(orderObj.getString("orderId"));
                                missOrders.add(order);
                            }
                            queryMissOrders.setData(missOrders);
                            if (listener != null) {
                                listener.onSuccess(i, s, queryMissOrders);
                            }
                        } catch (Exception e) {
                            YLog.d(TAG, e);
                            if (listener != null) {
                                listener.onFail(i, s);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        if (listener != null) {
                            listener.onFail(i, s);
                        }
                    }
                });
    }

    /**
     * Unity game try sync the order status from drateno server.
     *
     * @param missOrderIds :String[]
     * @param listener     :SyncMissOrdersCallBack
     */
    public void syncOrderStatusForSdk(final String[] missOrderIds,
                                      final SyncMissOrdersCallBack listener) {
        String s = Yodo1OPSBuilder.getInstance().syncOrderStatusFromUnity();
        Request<String> stringRequest = NoHttp.createStringRequest(s,
                RequestMethod.POST);
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObj = new JSONObject();
        JSONArray orderArray = new JSONArray();
        // One timestamp is used both as the "timestamp" field and inside the sign. For example,
        // millis 1234 gives timestamp "1234" and sign MD5("payment1234"), so the server can
        // recompute the sign from the body.
        long l = System.currentTimeMillis();
        try {
            dataObj.put("timestamp", String.valueOf(l));
            for (String or : missOrderIds) {
                orderArray.put(or);
            }
            dataObj.put("orderIds", orderArray);
            jsonObject.put("sign", MD5EncodeUtil.MD5Encode("payment" + l));
            jsonObject.put("data", dataObj);

        } catch (Exception e) {
            YLog.d(TAG, e);
        }
        stringRequest.setDefineRequestBody(jsonObject.toString(),
                "text/plain;charset=UTF-8");
        // The request is posted through the HTTP manager with the JSON object and a URL fetched
        // from the builder again.
        Yodo1HttpManage.getInstance().post(
                Yodo1OPSBuilder.getInstance().syncOrderStatusFromUnity(),
                jsonObject, new HttpStringListener() {
                    @Override
                    public void onSuccess(int icode, String s, JSONObject jsonObject) {
                        try {
                            SyncMissOrdersResponse queryMissOrders = new SyncMissOrdersResponse();
                            // The two lists are attached to the response object before parsing and
                            // filled in place, so the object passed to onSuccess holds them once
                            // both loops finish.
                            SyncMissOrdersResponse.DataPairs order = new SyncMissOrdersResponse.DataPairs();
                            queryMissOrders.setData(order);
                            List<String> notExitList = new ArrayList<>();
                            List<String> notpaysList = new ArrayList<>();
                            order.setNotExistOrders(notExitList);
                            order.setNotPayOrders(notpaysList);
                            queryMissOrders.setError_code(icode);
                            queryMissOrders.setError(s);
                            // "data" must contain both the notExistOrders and notPayOrders arrays.
                            // If either is missing, or an element is not a String (which fails the
                            // cast), the call goes to onFail with the server's code and message.
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray notExits = data
                                    .getJSONArray("notExistOrders");
                            JSONArray notpays = data
                                    .getJSONArray("notPayOrders");
                            YLog.d(TAG,
                                    "missordersV2 length:" + data.length());
                            for (int i = 0; i < notExits.length(); i++) {
                                String orderObj = (String) notExits.get(i);
                                notExitList.add(orderObj);
                            }
                            for (int i = 0; i < notpays.length(); i++) {
                                String orderObj = (String) notpays.get(i);
                                notpaysList.add(orderObj);
                            }
                            if (listener != null) {
                                listener.onSuccess(icode, s, queryMissOrders);
                            }
                        } catch (Exception e) {
                            YLog.d(TAG, e);
                            if (listener != null) {
                                listener.onFail(icode, s);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        if (listener != null) {
                            listener.onFail(i, s);
                        }
                    }
                });
    }

    /**
     * 查询支付结果
     */
    @Deprecated
    public void netQueryPayResult(String orderId,
                                  SyncPayResultListener listener) {
        // The deprecated overload only forwards with a null extra string.
        netQueryPayResult(orderId, null, listener);

    }

    /**
     * Posts the order info's POST body straight to the query-status URL. The raw HTTP listener
     * gets the reply without any QueryResult mapping and without the permission check in process.
     */
    public void netQueryPayResult(String orderId, String extraString,
                                  final HttpStringListener listener) {
        final OrderInfo orderInfo = new OrderInfo(orderId, extraString);
        Yodo1HttpManage
                .getInstance()
                .post(Yodo1OPSBuilder.getInstance().getQueryOrderStatus(),
                        orderInfo.getPostBody(), listener);
    }

    /**
     * 查询支付结果
     */
    public void netQueryPayResult(String orderId, String extraString,
                                  final SyncPayResultListener listener) {
        final OrderInfo orderInfo = new OrderInfo(orderId, extraString);
        // This overload sends the order info's submit string as a POST body through process, so it
        // also waits on network permission.
        String submitString = orderInfo.getSubmitString();
        process(TYPE_QUERY_ORDER, 1,
                submitString, new Yodo1RequestListener() {
                    @Override
                    public void onYodo1RequestComplete(
                            Yodo1SDKResponse responseObject) {
                        String resMsg = responseObject.getResponseString();
                        if (responseObject.isSuccess()) {
                            int errorCode = getErrorCode(resMsg);
                            int statusCode = getStatusCode(resMsg);
                            // Decision table: error_code 10 gives STOP_LOOP_UNKNOWN, and any
                            // error_code other than 0 or 10 gives STOP_LOOP_FAILED. With
                            // error_code 0, status 0 gives CONTINUE_LOOP_UNKNOWN and status 2
                            // gives STOP_LOOP_FAILED. Every other status, such as 1 or 3, gives
                            // STOP_LOOP_SUCCESSFUL.
                            if (errorCode == 10) {
                                if (listener != null) {
                                    listener.callBack(QueryResult.STOP_LOOP_UNKNOWN, resMsg);
                                }
                            } else if (errorCode == 0) {
                                // error_code 0 means the body parsed, so status is never -1 here.
                                // A body such as {"error_code":0} with no status reads status 0
                                // and tells the caller to keep polling.
                                switch (statusCode) {
                                case 0:
                                    if (listener != null) {
                                        listener.callBack(QueryResult.CONTINUE_LOOP_UNKNOWN,
                                                resMsg);
                                    }
                                    break;
                                case 2:
                                    if (listener != null) {
                                        listener.callBack(QueryResult.STOP_LOOP_FAILED,
                                                resMsg);
                                    }
                                    break;
                                default:
                                    if (listener != null) {
                                        listener.callBack(QueryResult.STOP_LOOP_SUCCESSFUL,
                                                resMsg);
                                    }
                                }

                            } else {
                                if (listener != null) {
                                    listener.callBack(QueryResult.STOP_LOOP_FAILED,
                                            resMsg);
                                }
                            }

                        } else {
                            // A transport failure reports NET_ERROR with a fixed message instead
                            // of the server text.
                            resMsg = "queryOrder, network error";
                            YLog.e(resMsg);
                            if (listener != null) {
                                listener.callBack(QueryResult.NET_ERROR,
                                        resMsg);
                            }
                        }
                    }
                });
    }

    /**
     * 创建订单接口
     */
    public void netCreateOrder(RequestCreateOrder request,
                               final Yodo1OpsCallback callback) {
        // The body is the request's toString output, sent as a POST through process. The raw
        // response string goes back to the callback whether the call succeeds or fails.
        String submitString = request.toString();
        process(TYPE_CREATE_ORDER, 1,
                submitString, new Yodo1RequestListener() {
                    @Override
                    public void onYodo1RequestComplete(
                            Yodo1SDKResponse responseObject) {
                        String resMsg = responseObject.getResponseString();
                        if (responseObject.isSuccess()) {
                            // A body that parses but lacks error_code reads as 0 and counts as
                            // Success, while a null or unparsable body reads -1 and counts as
                            // Failed.
                            int errorCode = getErrorCode(resMsg);
                            if (errorCode == 0) {
                                if (callback != null) {
                                    callback.onResult(
                                            Yodo1OpsCallback.ResultCode.Success,
                                            resMsg);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(
                                            Yodo1OpsCallback.ResultCode.Failed,
                                            resMsg);
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.onResult(
                                        Yodo1OpsCallback.ResultCode.Failed,
                                        resMsg);
                            }
                        }
                    }
                });
    }

    /**
     * 上报订单状态
     */
    public void reportOrderStatus(final ReportOrderBean request,
                                  final Yodo1OpsCallback callback) {
        // Posts the bean's JSON text directly. Success or Failed follows only the HTTP listener
        // branch, and the response body is not inspected.
        Yodo1HttpManage
                .getInstance()
                .post(Yodo1OPSBuilder.getInstance().getReportOrderStatus(),
                        request.toJSONString(), new HttpStringListener() {
                            @Override
                            public void onSuccess(int code, String msg,
                                                  JSONObject response) {
                                if (callback != null) {
                                    callback.onResult(
                                            Yodo1OpsCallback.ResultCode.Success,
                                            msg);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                if (callback != null) {
                                    callback.onResult(
                                            Yodo1OpsCallback.ResultCode.Failed,
                                            msg);
                                }
                            }
                        });
    }

    /**
     * 生成订单号接口
     */
    public void generatOrderId(final GeneratorOrderBean request,
                               final Yodo1OpsCallback callback) {
        // Unlike reportOrderStatus, success hands back the whole response JSON as a string, so the
        // caller must read the generated id out of it itself. Failure passes only the message.
        Yodo1HttpManage
                .getInstance()
                .post(Yodo1OPSBuilder.getInstance().getGeneratorOrderId(),
                        request.toJSONString(), new HttpStringListener() {
                            @Override
                            public void onSuccess(int code, String msg,
                                                  JSONObject response) {
                                if (callback != null) {
                                    callback.onResult(
                                            Yodo1OpsCallback.ResultCode.Success,
                                            response.toString());
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                if (callback != null) {
                                    callback.onResult(
                                            Yodo1OpsCallback.ResultCode.Failed,
                                            msg);
                                }
                            }
                        });
    }

    /**
     * Returns -1 when resMsg is null or is not a JSON object; the parse error is only printed.
     * optInt returns 0 when the key is missing and converts numeric strings. So "abc" gives -1,
     * "{}" gives 0 and {"error_code":"5"} gives 5.
     */
    private int getErrorCode(String resMsg) {
        int code = -1;
        JSONObject jsonObj = null;
        if (null != resMsg) {
            try {
                jsonObj = new JSONObject(resMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (null != jsonObj) {
            code = jsonObj.optInt("error_code");
        }
        return code;
    }

    /**
     * Follows the same rules as getErrorCode for the "status" key, so a parsed body without status
     * reads as 0.
     */
    private int getStatusCode(String resMsg) {
        int code = -1;
        JSONObject jsonObj = null;
        if (null != resMsg) {
            try {
                jsonObj = new JSONObject(resMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (null != jsonObj) {
            code = jsonObj.optInt("status");
        }
        return code;
    }

}
