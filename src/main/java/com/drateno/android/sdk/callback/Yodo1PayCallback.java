package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.helper.ProductData;

/**
 * 收银台支付结果，在主线程回调
 */
public interface Yodo1PayCallback {
    /** 支付成功 */
    int RESULT_SUCCESS = 1;
    /** 支付失败或未支付 */
    int RESULT_FAILED = 0;
    /** 用户取消 */
    int RESULT_CANCEL = 2;

    /**
     * @param code    RESULT_SUCCESS, RESULT_FAILED或RESULT_CANCEL
     * @param orderId 订单号，未创建订单时为""
     * @param product 商品，收银台未取到商品时为null
     * @param payType 支付方式
     */
    void onResult(int code, String orderId, ProductData product, PayType payType);
}
