/*
 * Builds the signed JSON body for an order-id request from the app key, channel code and product
 * id.
 */
package com.drateno.android.ops.payment;

import com.drateno.sdk.kit.MD5EncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器申请订单号
 */
public class GeneratorOrderBean {
    private final String gameAppkey;
    private final String channelCode;
    private final String productId;

    public GeneratorOrderBean(String gameAppkey, String channelCode, String productId) {
        this.gameAppkey = gameAppkey;
        this.channelCode = channelCode;
        this.productId = productId;
    }

    /** {"data":{"gameAppkey","channelCode","productId","timestamp"},"sign"} */
    public String toJSONString() {
        // One timestamp is used both for data.timestamp, stored as a string, and for the sign, so
        // the two always agree.
        long timestamp = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("gameAppkey", gameAppkey);
            data.put("channelCode", channelCode);
            data.put("productId", productId);
            data.put("timestamp", String.valueOf(timestamp));
            json.put("data", data);
            // The sign is MD5Encode of "payment" followed by the millisecond timestamp; a
            // timestamp of 1000, for example, signs the text "payment1000".
            json.put("sign", MD5EncodeUtil.MD5Encode("payment" + timestamp));
        } catch (JSONException e) {
            // On JSONException the partly filled object is still serialised and returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
