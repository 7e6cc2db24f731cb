/*
 * Bean mirroring a miss-order reply: error_code, error, and a data list of MissOrder entries,
 * exposed through getters and setters only.
 */
package com.drateno.android.ops.payment;

import java.util.List;

/**
 * 补单查询结果：已支付未发货的订单
 */
public class QueryMissOrders {
    /**
     * Holds 0 until setError_code is called.
     */
    private int error_code;
    private String error;
    /**
     * Stays null until setData is called, so callers check it before iterating.
     */
    private List<MissOrder> data;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<MissOrder> getData() {
        return data;
    }

    public void setData(List<MissOrder> data) {
        this.data = data;
    }

    /**
     * 一个补单：v1填orderid/itemid，v2填orderId/productId
     */
    public static class MissOrder {
        /**
         * Both id spellings are kept side by side. A reader tries orderid and itemid for v1
         * replies and orderId and productId for v2, and the pair that was not filled stays null.
         */
        private String orderid;
        private String itemid;
        private String orderId;
        private String productId;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getItemid() {
            return itemid;
        }

        public void setItemid(String itemid) {
            this.itemid = itemid;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }
}
