/*
 * Builds the signed JSON body for an order status query. getPostBody and getSubmitString return
 * the same text.
 */
package com.drateno.android.ops.payment;

import com.drateno.sdk.kit.MD5EncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态查询的请求内容
 */
public class OrderInfo {
    private final String orderId;
    private final String extra;

    /**
     * @param extra 附加JSON文本，可以为null
     */
    public OrderInfo(String orderId, String extra) {
        this.orderId = orderId;
        this.extra = extra;
    }

    /** Yodo1HttpManage.post的JSON内容 */
    public String getPostBody() {
        return getSubmitString();
    }

    /** {"orderid","extra","sign"} */
    public String getSubmitString() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderid", orderId);
            // A null extra leaves out the key instead of writing null. extra is stored as a
            // string, not as nested JSON.
            if (extra != null) {
                json.put("extra", extra);
            }
            // The sign is MD5Encode of "drateno" followed by the order id; order "42", for
            // example, signs "drateno42".
            json.put("sign", MD5EncodeUtil.MD5Encode("drateno" + orderId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
