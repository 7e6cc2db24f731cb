/*
 * Sends player-protection requests to a server: the real-name config, a player's real-name state,
 * remaining play time or money, a protection template, and reports of play time or spending. Each
 * public method builds a JSON body with an MD5 sign made from some of its fields plus a fixed
 * suffix, then calls process with httpType 1, so the body is POSTed as text. process picks the URL
 * with getServerUrl, sends it through Yodo1HttpManage, and turns the reply into a Yodo1SDKResponse
 * whose request type comes from getRequestType. Each caller reports Success only when the
 * transport succeeded and the body's error_code reads 0; all other outcomes report Failed with the
 * raw response string. The singleton holds no per-request state.
 */
package com.drateno.android.ops.impubicprotect;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.net.Yodo1RequestListener;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1OpsImpubicProtectHelper {

    private static Yodo1OpsImpubicProtectHelper instance;
    /**
     * Prefix added to every log line from this helper.
     */
    public static final String _NAME = "[drateno-impubic-protect-system] ";

    /**
     * Consecutive indexes 0 to 5; they select the endpoint in getServerUrl and the response type
     * in getRequestType, and are also passed to connect as the request's what id.
     */
    public static final int TYPE_QUERY_REALNAME_CONFIG = 0,
            TYPE_QUERY_PLAYER_REMAINING = 1,
            TYPE_NOTIFY_PLAYER_REMAINING = 2,
            TYPE_QUERY_PAYMENT_REMAINING = 3,
            TYPE_QUERY_PLAYER_REALNAME_STATE = 4,
            TYPE_QUERY_PROTECT_TEMPLATE = 5;

    /**
     * Powers of two, separate from the TYPE_ indexes, handed to getResponseObject; e.g.
     * TYPE_QUERY_PAYMENT_REMAINING (3) maps to REQUEST_TYPE_QUERY_PAYMENT_REMAINING (8).
     */
    public static final int REQUEST_TYEP_QUERY_REALNAME_CONFIG = 1;
    public static final int REQUEST_TYEP_QUERY_PLAYER_REMAINING = 2;
    public static final int REQUEST_TYEP_NOTIFY_PLAYER_REMAINING = 4;
    public static final int REQUEST_TYPE_QUERY_PAYMENT_REMAINING = 8;
    public static final int REQUEST_TYPE_QUERY_PLAYER_REALNAME_STATE = 16;
    public static final int REQUEST_TYPE_QUERY_PROTECT_TEMPLATE = 32;

    private Yodo1OpsImpubicProtectHelper(){}

    public static Yodo1OpsImpubicProtectHelper getInstance(){
        if(instance == null){
            instance = new Yodo1OpsImpubicProtectHelper();
        }
        return instance;
    }

    /**
     * Each TYPE_ constant reads its URL from Yodo1OPSBuilder when called; any other type leaves
     * url as the empty string.
     */
    public static String getServerUrl(int type){
        String url = "";
        switch (type){
            case TYPE_QUERY_REALNAME_CONFIG:
                url = Yodo1OPSBuilder.getInstance().getImpubicProtect();
                break;
            case TYPE_QUERY_PLAYER_REMAINING:
                // 查询剩余游戏时间或余额
                url = Yodo1OPSBuilder.getInstance().getPlayerRemaining();
                break;
            case TYPE_NOTIFY_PLAYER_REMAINING:
                // 通知剩余游戏时间或余额
                url = Yodo1OPSBuilder.getInstance().notifyServerPlayerReaming();
                break;
            case TYPE_QUERY_PAYMENT_REMAINING:
                url = Yodo1OPSBuilder.getInstance().getPlayerPaymentRemaining();
                break;
            case TYPE_QUERY_PLAYER_REALNAME_STATE:
                url = Yodo1OPSBuilder.getInstance().getPlayerRealnameState();
                break;
            case TYPE_QUERY_PROTECT_TEMPLATE:
                url = Yodo1OPSBuilder.getInstance().getProtectTemplate();
                break;
        }

        return url;
    }

    /**
     * Any type outside the six TYPE_ constants returns 0.
     */
    private int getRequestType(int type){
        int reqType = 0;
        switch (type){
            case TYPE_QUERY_REALNAME_CONFIG:
                reqType = REQUEST_TYEP_QUERY_REALNAME_CONFIG;
                break;
            case TYPE_QUERY_PLAYER_REMAINING:
                reqType = REQUEST_TYEP_QUERY_PLAYER_REMAINING;
                break;
            case TYPE_NOTIFY_PLAYER_REMAINING:
                reqType = REQUEST_TYEP_NOTIFY_PLAYER_REMAINING;
                break;
            case TYPE_QUERY_PAYMENT_REMAINING:
                reqType = REQUEST_TYPE_QUERY_PAYMENT_REMAINING;
                break;
            case TYPE_QUERY_PLAYER_REALNAME_STATE:
                reqType = REQUEST_TYPE_QUERY_PLAYER_REALNAME_STATE;
                break;
            case TYPE_QUERY_PROTECT_TEMPLATE:
                reqType = REQUEST_TYPE_QUERY_PROTECT_TEMPLATE;
                break;
        }
        return reqType;
    }

    public void queryProtectTemplate(int errorCode, String appKey, String gameVersion, String publishCode, String yid, final Yodo1OpsCallback callback){
        // The sign is the MD5 of appKey, then errorCode as decimal text, then the fixed suffix;
        // e.g. appKey "K" and errorCode 3 hash "K3" followed by the suffix.
        String sign = MD5EncodeUtil.MD5Encode(appKey+errorCode+"drateno");

        JSONObject dataJson = new JSONObject();
        // If any put throws, the fields after it are left out, but the request is still sent with
        // whatever was added.
        try {
            dataJson.put("code",errorCode);
            dataJson.put("game_appkey",appKey);
            dataJson.put("channel_code",publishCode);
            dataJson.put("game_version",gameVersion);
            dataJson.put("yid",yid);
            dataJson.put("sign",sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String submitString = dataJson.toString();

        process(TYPE_QUERY_PROTECT_TEMPLATE, 1, submitString, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse responseObject) {
                YLog.d(_NAME+"queryProtectTemplate, "+responseObject.getErrorCode()+"... "+responseObject.getMessage());
                String resMsg = responseObject.getResponseString();
                // There are two checks: isSuccess covers the transport and response object, and
                // error_code in the body must then be 0.
                if (responseObject.isSuccess()){
                    // getErrorCode gives -1 for a null or non-JSON body, so such a reply reports
                    // Failed even when the transport succeeded.
                    int code = getErrorCode(resMsg);
                    if (code == 0){
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Success,resMsg);
                        }
                    }else {
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                        }
                    }

                }else {
                    YLog.e(_NAME+"queryProtectTemplate, network error");
                    if (callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                    }
                }
            }
        });
    }

    public void queryPlayerRealnameState(String appkey, String yid, final Yodo1OpsCallback callback){
        // This sign covers yid alone, and the body carries only yid and sign.
        String sign = MD5EncodeUtil.MD5Encode(yid+"drateno");

        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("yid",yid);
            dataJson.put("sign",sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String submitString = dataJson.toString();

        process(TYPE_QUERY_PLAYER_REALNAME_STATE, 1, submitString, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse responseObject) {
                YLog.d(_NAME+"queryPlayerRealnameState, "+responseObject.getErrorCode()+"... "+responseObject.getMessage());
                String resMsg = responseObject.getResponseString();
                if (responseObject.isSuccess()){
                    int code = getErrorCode(resMsg);
                    if (code == 0){
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Success,resMsg);
                        }
                    }else {
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                        }
                    }

                }else {
                    YLog.e(_NAME + "queryPlayerRealnameState, network error");
                    if (callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                    }
                }

            }
        });
    }

    /**
     * Uses the payment-remaining endpoint; the sign covers appkey and yid, and channelFid is sent
     * as charging_point.
     */
    public void queryPlayerRemainingMoney(String appkey, String gameVersion, String publishChannelCode, String yid, int age, int money, String channelFid, int is_guest, final Yodo1OpsCallback callback){
        String sign = MD5EncodeUtil.MD5Encode(appkey+yid+"drateno");

        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("game_appkey",appkey);
            dataJson.put("channel_code",publishChannelCode);
            dataJson.put("game_version",gameVersion);
            dataJson.put("yid",yid);
            dataJson.put("age",age);
            dataJson.put("money",money);
            dataJson.put("charging_point",channelFid);
            dataJson.put("is_guest",is_guest);
            // type is fixed at 0 here, as in notifyPlayerRemainingTime.
            dataJson.put("type",0);
            dataJson.put("sign",sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String submitString = dataJson.toString();

        process(TYPE_QUERY_PAYMENT_REMAINING, 1, submitString, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse responseObject) {
                YLog.d(_NAME+"queryPlayerRemainingMoney, "+responseObject.getErrorCode()+"... "+responseObject.getMessage());
                String resMsg = responseObject.getResponseString();
                if (responseObject.isSuccess()){
                    int code = getErrorCode(resMsg);
                    if (code == 0){
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Success,resMsg);
                        }
                    }else {
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                        }
                    }

                }else {
                    YLog.e(_NAME + "queryPlayerRemainingMoney, network error");
                    if (callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                    }
                }

            }
        });
    }

    /**
     * Reports elapsed play time as consume_time with type 0 to the same notify endpoint that
     * notifyPlayerRemainingCost uses.
     */
    public void notifyPlayerRemainingTime(String appkey, String gameVersion, String publishChannelCode, String yid, int age, int playTime, int is_guest, final Yodo1OpsCallback callback){
        String sign = MD5EncodeUtil.MD5Encode(appkey+yid+"drateno");

        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("game_appkey",appkey);
            dataJson.put("channel_code",publishChannelCode);
            dataJson.put("game_version",gameVersion);
            dataJson.put("yid",yid);
            dataJson.put("age",age);
            dataJson.put("consume_time",playTime);
            dataJson.put("is_guest",is_guest);
            dataJson.put("type",0);
            dataJson.put("sign",sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String submitString = dataJson.toString();
        process(TYPE_NOTIFY_PLAYER_REMAINING, 1, submitString, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse responseObject) {
                YLog.d(_NAME+"notifyPlayerRemainingTime, "+responseObject.getErrorCode()+"... "+responseObject.getMessage());
                String resMsg = responseObject.getResponseString();
                if (responseObject.isSuccess()){
                    int code = getErrorCode(resMsg);
                    if (code == 0){
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Success,resMsg);
                        }
                    }else {
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                        }
                    }

                }else {
                    YLog.e(_NAME + "notifyPlayerRemainingTime, network error");
                    if (callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                    }
                }

            }
        });
    }

    /**
     * orderList must not be null, since size() is called on it; an empty list sends an empty
     * orders array.
     */
    public void notifyPlayerRemainingCost(String appkey, String gameVersion, String publishChannelCode, String yid, int age, List<NotifyOrder> orderList, final Yodo1OpsCallback callback){
        String sign = MD5EncodeUtil.MD5Encode(appkey+yid+"drateno");

        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("game_appkey",appkey);
            dataJson.put("channel_code",publishChannelCode);
            dataJson.put("game_version",gameVersion);
            dataJson.put("yid",yid);
            dataJson.put("age",age);

            // Each order becomes one object; e.g. orders ("a",100) and ("b",50) give
            // [{"consume_money":100,"consume_orderid":"a"},{"consume_money":50,"consume_orderid":"b"}].
            JSONArray ordersArray = new JSONArray();
            for (int i =0 ; i < orderList.size(); i++){
                String orderId = orderList.get(i).orderId;
                int cost = orderList.get(i).cost;

                JSONObject orderJson = new JSONObject();
                orderJson.put("consume_money",cost);
                orderJson.put("consume_orderid",orderId);
                ordersArray.put(orderJson);
            }
            dataJson.put("orders",ordersArray);
            // is_guest is fixed at 0 here; unlike the time report, the caller cannot set it.
            dataJson.put("is_guest",0);
            dataJson.put("type",1);//0-按消耗时间。1-按消耗费用。
            dataJson.put("sign",sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String submitString = dataJson.toString();
        // Same endpoint and request type as notifyPlayerRemainingTime; only the type field and the
        // orders array set this request apart.
        process(TYPE_NOTIFY_PLAYER_REMAINING, 1, submitString, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse responseObject) {
                // Log lines here carry the notifyPlayerRemainingTime label, so both notify paths
                // look the same in logs.
                YLog.d(_NAME+"notifyPlayerRemainingTime, "+responseObject.getErrorCode()+"... "+responseObject.getMessage());
                String resMsg = responseObject.getResponseString();
                if (responseObject.isSuccess()){
                    int code = getErrorCode(resMsg);
                    if (code == 0){
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Success,resMsg);
                        }
                    }else {
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                        }
                    }

                }else {
                    YLog.e(_NAME + "notifyPlayerRemainingTime, network error");
                    if (callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                    }
                }

            }
        });
    }

    /**
     * Sends play_time with no type field to the player-remaining endpoint, and logs the raw
     * response body instead of the error code.
     */
    public void queryPlayedRemainingResources(String appkey, String gameVersion, String publishChannelCode, String yid, int age, int playTime, int is_guest, final Yodo1OpsCallback callback){
        String sign = MD5EncodeUtil.MD5Encode(appkey+yid+"drateno");

        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("game_appkey",appkey);
            dataJson.put("channel_code",publishChannelCode);
            dataJson.put("game_version",gameVersion);
            dataJson.put("yid",yid);
            dataJson.put("age",age);
            dataJson.put("play_time",playTime);
            dataJson.put("is_guest",is_guest);
            dataJson.put("sign",sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String submitString = dataJson.toString();

        process(TYPE_QUERY_PLAYER_REMAINING, 1, submitString, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse responseObject) {
                String resMsg = responseObject.getResponseString();
                YLog.d(_NAME+"queryPlayedRemainingResources, "+resMsg);
                if (responseObject.isSuccess()){
                    int code = getErrorCode(resMsg);
                    if (code == 0){
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Success,resMsg);
                        }
                    }else {
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                        }
                    }
                }else {
                    if (callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                    }
                }
            }
        });
    }

    public void verifyRealNameConfig(String appkey, String gameVersion, String publishChannelCode, final Yodo1OpsCallback callback){
        // The sign covers appkey, channel code and game version in that order, e.g. "K"+"C"+"1.0"
        // followed by the suffix.
        String sign = MD5EncodeUtil.MD5Encode(appkey+publishChannelCode+gameVersion+"drateno");

        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("game_appkey",appkey);
            dataJson.put("channel_code",publishChannelCode);
            dataJson.put("game_version",gameVersion);
            dataJson.put("sign",sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String submitString = dataJson.toString();
        process(TYPE_QUERY_REALNAME_CONFIG, 1, submitString, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse responseObject) {
                YLog.d(_NAME+"verifyRealNameConfig, "+responseObject.getErrorCode()+"... "+responseObject.getMessage());
                String resMsg = responseObject.getResponseString();
                if (responseObject.isSuccess()){
                    int code = getErrorCode(resMsg);
                    if (code == 0){
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Success,resMsg);
                        }
                    }else {
                        if (callback != null){
                            callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                        }
                    }

                }else {
                    YLog.e(_NAME + "verifyRealNameConfig, network error");
                    if (callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                    }
                }
            }
        });

    }

    /**
     * httpType 0 sends a GET with submitString appended as the query; httpType 1 sends a POST with
     * submitString as the body; any other value sends the bare URL with no data.
     */
    private void process(final int type, final int httpType, final String submitString, final Yodo1RequestListener listener) {
        String url = getServerUrl(type);
        if (httpType == 0){//GET
            url += ("?" + submitString);
        }
        Request<String> request = NoHttp.createStringRequest(url);
        // For POST, the request built just above is replaced by a new POST request on the same
        // URL, and the JSON text is set as a plain-text UTF-8 body.
        if (httpType == 1){//POST
            request = NoHttp.createStringRequest(url, RequestMethod.POST);
            request.setDefineRequestBody(submitString, "text/plain;charset=UTF-8");
        }
        YLog.d(_NAME+"Request body: "+submitString);
        YLog.d(_NAME+"Sending " + request.getRequestMethod().toString() + " request to " + request.url());
        // The TYPE_ index is passed as the what id, and the listener maps it with getRequestType
        // before building the response.
        Yodo1HttpManage.getInstance().connect(type, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                YLog.d(_NAME+"Connect onSucceed, the response: "+response.get());
                Yodo1SDKResponse resp = Yodo1HttpManage.getInstance().getResponseObject(getRequestType(type), response);
                if (listener != null) {
                    listener.onYodo1RequestComplete(resp);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Unlike onSucceed, the response body is not logged here, but it is still
                // converted and passed to the listener.
                YLog.d(_NAME+"Connect onFailed");
                Yodo1SDKResponse resp = Yodo1HttpManage.getInstance().getResponseObject(getRequestType(type), response);
                if (listener != null) {
                    listener.onYodo1RequestComplete(resp);
                }
            }
        }, true);
    }

    /**
     * Returns -1 when resMsg is null or not a JSON object. Otherwise optInt returns error_code, or
     * 0 when the key is missing or not numeric; e.g. {"error_code":5} gives 5, "oops" gives -1, {}
     * gives 0.
     */
    private int getErrorCode(String resMsg){
        int code = -1;
        JSONObject jsonObj = null;
        if (resMsg != null){
            try {
                jsonObj = new JSONObject(resMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObj != null){
            code = jsonObj.optInt("error_code");
        }
        return code;
    }

    /**
     * Holds one order for notifyPlayerRemainingCost: orderId is sent as consume_orderid and cost
     * as consume_money.
     */
    public static class NotifyOrder{
        public String orderId;
        public int cost;

        public NotifyOrder(String orderId, int cost) {
            this.orderId = orderId;
            this.cost = cost;
        }
    }

}
