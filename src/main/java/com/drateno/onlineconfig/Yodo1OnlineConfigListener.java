/*
 * Callback interface that online parameter fetching uses to report its result code and data.
 */
package com.drateno.onlineconfig;

/**
 * 在线参数获取结果：0 从服务器获取成功，10 获取失败时使用上次保存的参数，其他为失败
 */
public interface Yodo1OnlineConfigListener {
    void getDataFinish(int errorCode, String data);
}
