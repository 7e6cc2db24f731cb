/*
 * Runs a purchase from the cashier to the game's callback. pay stores the callback and opens the
 * cashier activity with the product, the extra text and the allowed types. startPay maps the
 * chosen type to a channel code and sends a create-order request; on success, queryPayResult asks
 * for the payment verdict. Both outcomes end in purchased, which forwards the result to the stored
 * callback. The callback is one shared field, so a later pay call replaces the callback an earlier
 * purchase will report to.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.payment.PaymentHelper;
import com.drateno.android.ops.payment.QueryResult;
import com.drateno.android.ops.payment.RequestCreateOrder;
import com.drateno.android.ops.payment.SyncPayResultListener;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1PayCallback;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.view.Yodo1PayActivity;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1OperatorUtils;

import java.util.UUID;

/**
 * 支付：打开收银台(Yodo1PayActivity)，在ops服务器创建订单并查询支付结果，结果回调给游戏
 */
public class Yodo1PayHelper {
    private static final String TAG = "[Yodo1PayHelper] ";

    /** 支付方式对应的渠道号(carriers按SIM卡运营商，channel为当前渠道) */
    public static final String CHANNEL_ALIPAY = "Alipay";
    public static final String CHANNEL_WECHAT = "Wechat";
    public static final String CHANNEL_CMCC = "CMCC";
    public static final String CHANNEL_CUCC = "CUCC";
    public static final String CHANNEL_CTCC = "CTCC";

    private static Yodo1PayHelper instance;
    /**
     * Set on each pay call and read by purchased; until pay runs it is null, and results are only
     * logged.
     */
    private Yodo1PayCallback callback;

    public static synchronized Yodo1PayHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1PayHelper();
        }
        return instance;
    }

    /**
     * 打开收银台，只显示有渠道适配器的支付方式
     *
     * @param payTypes  可选的支付方式，null或空为全部
     * @param gameExtra 游戏附加信息，随订单提交
     * @param callback  支付结果，见Yodo1PayCallback
     */
    public void pay(Activity activity, ProductData product, String gameExtra, PayType[] payTypes,
                    Yodo1PayCallback callback) {
        this.callback = callback;
        // A null or empty array means every PayType in declaration order: alipay, wechat,
        // carriers, channel.
        if (payTypes == null || payTypes.length == 0) {
            payTypes = PayType.values();
        }
        // Converted to the ints from val() because the intent carries a plain int array; for
        // example {wechat, channel} becomes {2, 4}.
        int[] types = new int[payTypes.length];
        for (int i = 0; i < payTypes.length; i++) {
            types[i] = payTypes[i].val();
        }
        Intent intent = new Intent(activity, Yodo1PayActivity.class);
        intent.putExtra("ProductData", product);
        intent.putExtra("game_extra", gameExtra);
        intent.putExtra("type", types);
        intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
        activity.startActivity(intent);
    }

    /**
     * 处理该支付方式的渠道号，没有时返回""
     */
    public String getPayChannelCode(Context context, PayType payType) {
        // A null type returns "" here, because a switch on a null enum would throw a
        // NullPointerException.
        if (payType == null) {
            return "";
        }
        switch (payType) {
            case alipay:
                return CHANNEL_ALIPAY;
            case wechat:
                return CHANNEL_WECHAT;
            case carriers:
                // For carriers the code depends on the SIM operator: a unicom SIM gives "CUCC",
                // and an operator not listed gives "".
                switch (Yodo1OperatorUtils.getOperatorType(context)) {
                    case Yodo1OperatorUtils.CHANNEL_ID_cmcc:
                        return CHANNEL_CMCC;
                    case Yodo1OperatorUtils.CHANNEL_ID_unicom:
                        return CHANNEL_CUCC;
                    case Yodo1OperatorUtils.CHANNEL_ID_telecom:
                        return CHANNEL_CTCC;
                    default:
                        return "";
                }
            // channel, and any other value, use the code read at init, which is "" until
            // Yodo1Builder.init has run.
            case channel:
            default:
                return Yodo1Builder.getInstance().getChannelCode();
        }
    }

    /**
     * 在ops服务器创建订单，再查询其支付结果
     */
    public void startPay(Activity activity, final PayType payType, final ProductData product, final String gameExtra) {
        String channelCode = getPayChannelCode(activity, payType);
        // A random UUID with its dashes removed gives a 32-character hex order id, created on the
        // client before the request is sent.
        final String orderId = UUID.randomUUID().toString().replace("-", "");
        RequestCreateOrder request = new RequestCreateOrder();
        request.setOrderId(orderId);
        request.setGameAppkey(Yodo1OPSBuilder.getInstance().getGameAppKey());
        request.setChannelCode(channelCode);
        request.setUid(Yodo1DeviceUtils.getDeviceId(activity));
        request.setProductId(product.getProductId());
        // Converts yuan to cents with rounding rather than truncation: 19.99 * 100 is
        // 1998.9999999999998 as a double, which rounds to 1999, while a plain cast would give
        // 1998.
        request.setPrice((int) Math.round(product.getPrice() * 100));
        request.setExtra(gameExtra);
        YLog.i(TAG + "create order " + orderId + " for " + product.getProductId());
        PaymentHelper.getInstance().netCreateOrder(request, new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode code, String message) {
                if (code == ResultCode.Success) {
                    // The same order id is used for the query, so the verdict refers to the order
                    // just created.
                    queryPayResult(orderId, gameExtra, product, payType);
                } else {
                    YLog.e(TAG + "create order failed: " + message);
                    // A failed create still reports through purchased, so the game receives
                    // RESULT_FAILED together with the generated order id.
                    purchased(Yodo1PayCallback.RESULT_FAILED, orderId, product, payType);
                }
            }
        });
    }

    /**
     * 查询订单的支付结果并回调给游戏：已支付1，未支付或失败0。可用于再次查询回调为0的订单
     */
    public void queryPayResult(final String orderId, String gameExtra, final ProductData product, final PayType payType) {
        // Can also be called alone for an earlier order; the result then goes to whichever
        // callback the latest pay call stored.
        PaymentHelper.getInstance().netQueryPayResult(orderId, gameExtra, new SyncPayResultListener() {
            @Override
            public void callBack(QueryResult result, String message) {
                YLog.i(TAG + "order " + orderId + ": " + result);
                // Only STOP_LOOP_SUCCESSFUL counts as paid; STOP_LOOP_FAILED, STOP_LOOP_UNKNOWN,
                // CONTINUE_LOOP_UNKNOWN and NET_ERROR all map to RESULT_FAILED.
                purchased(result == QueryResult.STOP_LOOP_SUCCESSFUL ? Yodo1PayCallback.RESULT_SUCCESS
                        : Yodo1PayCallback.RESULT_FAILED, orderId, product, payType);
            }
        });
    }

    /**
     * 支付结果回调给游戏：1-已支付，0-失败或未支付，2-取消
     */
    public void purchased(final int code, final String orderId, final ProductData product, final PayType payType) {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        final Yodo1PayCallback cb = callback;
        YLog.i(TAG + "purchased, code = " + code + ", orderId = " + orderId);
        // With no callback stored, the result is only logged.
        if (cb != null) {
            cb.onResult(code, orderId, product, payType);
        }
    }
}
