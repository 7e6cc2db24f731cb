package com.drateno.android.ops.payment;

/**
 * 订单查询/提交的结论：是否继续轮询
 */
public enum QueryResult {
    /** 已支付(已提交) */
    STOP_LOOP_SUCCESSFUL,
    /** 服务器返回失败 */
    STOP_LOOP_FAILED,
    /** 服务器返回error_code 10，结果未知 */
    STOP_LOOP_UNKNOWN,
    /** 未支付，继续查询 */
    CONTINUE_LOOP_UNKNOWN,
    /** 网络错误 */
    NET_ERROR
}
