/*
 * Plain data holder for the sync-orders reply: an error code, an error message, and a nested
 * DataPairs. DataPairs lists the order ids the server does not have and the ids of orders that are
 * not paid. Getters return the stored references directly, so data or either list is null when it
 * was never set.
 */
package com.drateno.android.ops.payment;

import java.util.List;

/**
 * 同步订单状态结果：服务器上不存在的订单和未支付的订单
 */
public class SyncMissOrdersResponse {
    private int error_code;
    private String error;
    private DataPairs data;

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

    public DataPairs getData() {
        return data;
    }

    public void setData(DataPairs data) {
        this.data = data;
    }

    /**
     * The lists are neither copied on set nor wrapped on get, so callers share the same List
     * instance.
     */
    public static class DataPairs {
        private List<String> notExistOrders;
        private List<String> notPayOrders;

        public List<String> getNotExistOrders() {
            return notExistOrders;
        }

        public void setNotExistOrders(List<String> notExistOrders) {
            this.notExistOrders = notExistOrders;
        }

        public List<String> getNotPayOrders() {
            return notPayOrders;
        }

        public void setNotPayOrders(List<String> notPayOrders) {
            this.notPayOrders = notPayOrders;
        }
    }
}
