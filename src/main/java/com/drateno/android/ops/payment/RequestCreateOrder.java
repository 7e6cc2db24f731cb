/*
 * Collects create-order fields through setters and serializes them in toString as the JSON body of
 * the POST request, adding an MD5 sign computed from orderId. Fields that are never set keep their
 * defaults: null for the strings and 0 for price.
 */
package com.drateno.android.ops.payment;

import com.drateno.sdk.kit.MD5EncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单请求，toString()为POST内容(JSON)
 */
public class RequestCreateOrder {
    private String orderId;
    private String gameAppkey;
    private String channelCode;
    private String uid;
    private String productId;
    /** 价格，单位分 */
    private int price;
    private String extra;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setGameAppkey(String gameAppkey) {
        this.gameAppkey = gameAppkey;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // The wire keys differ from the field names: "orderid" is one word and the others are
            // snake_case, so renaming a key here changes what the server receives.
            json.put("orderid", orderId);
            json.put("game_appkey", gameAppkey);
            json.put("channel_code", channelCode);
            json.put("uid", uid);
            json.put("product_id", productId);
            json.put("price", price);
            json.put("extra", extra);
            // The sign is the MD5 of the literal "drateno" followed by orderId, so only the order
            // id affects it.
            json.put("sign", MD5EncodeUtil.MD5Encode("drateno" + orderId));
        } catch (JSONException e) {
            // A JSONException is only logged, and the keys already put are still serialized and
            // returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
