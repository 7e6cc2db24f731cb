/*
 * Builds the client's report of an order's status as a JSON string, with a nested data object and
 * an MD5 sign. The fields are fixed when the object is made, so toJSONString gives the same text
 * on every call.
 */
package com.drateno.android.ops.payment;

import com.drateno.sdk.kit.MD5EncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报订单状态(客户端看到的支付/发货状态)
 */
public class ReportOrderBean {
    private final String orderId;
    private final int status;
    private final String statusMsg;

    public ReportOrderBean(String orderId, int status, String statusMsg) {
        this.orderId = orderId;
        this.status = status;
        this.statusMsg = statusMsg;
    }

    /** {"data":{"orderId","status","statusMsg"},"sign"} */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", orderId);
            data.put("status", status);
            data.put("statusMsg", statusMsg);
            json.put("data", data);
            // The sign is the MD5 of the literal "payment" followed by orderId; status and
            // statusMsg do not enter it.
            json.put("sign", MD5EncodeUtil.MD5Encode("payment" + orderId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
