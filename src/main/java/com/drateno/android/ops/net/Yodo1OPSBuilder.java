/*
 * Singleton that holds the application context and game app key set by init, and builds ops
 * endpoint URLs from a server base stored in the games config properties. Each getter appends a
 * fixed path to that base, which is looked up again on every call, so init must load the
 * properties first. When the base is missing, a log line is written and the path alone is
 * returned.
 */
package com.drateno.android.ops.net;

import android.content.Context;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

/**
 * ops服务器配置：application context、游戏appKey和各接口地址。
 * 服务器地址是drateno_games_config中的ops_server_url，每次取地址时读取
 */
public class Yodo1OPSBuilder {
    /** drateno_games_config中ops服务器地址的键 */
    public static final String KEY_SERVER_URL = "ops_server_url";

    private static Yodo1OPSBuilder instance;
    private Context applicationContext;
    private String gameAppKey;

    public static synchronized Yodo1OPSBuilder getInstance() {
        if (instance == null) {
            instance = new Yodo1OPSBuilder();
        }
        return instance;
    }

    /**
     * SDK启动时调用(Yodo1Builder.init)
     */
    public void init(Context context, String appKey) {
        // Keeps the application context instead of the given one, so an Activity passed in is not
        // held.
        this.applicationContext = context.getApplicationContext();
        this.gameAppKey = appKey;
        // Loads the properties that url later reads through getBasicConfigValue.
        Yodo1PropertiesUtils.getInstance().initProperties(applicationContext);
    }

    /** 未初始化时为null */
    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getGameAppKey() {
        return gameAppKey;
    }

    private String url(String path) {
        String server = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_SERVER_URL);
        // When the key is missing, callers receive a bare path such as "/payment/order/create"
        // rather than an absolute URL.
        if (server == null) {
            YLog.d("[Yodo1OPSBuilder] " + KEY_SERVER_URL + " is not set");
            server = "";
        }
        // Plain concatenation, so a base ending in "/" gives a double slash: base "X/" yields
        // "X//protect/template".
        return server + path;
    }

    /** 激活码验证(GET) */
    public String getActivationcode() {
        return url("/activationcode/verify");
    }

    /** 创建订单(POST) */
    public String getCreateOrder() {
        return url("/payment/order/create");
    }

    /** 查询订单状态(POST) */
    public String getQueryOrderStatus() {
        return url("/payment/order/queryStatus");
    }

    public String getMissOrder() {
        return url("/payment/order/miss");
    }

    public String getValidateOrder() {
        return url("/payment/order/validate");
    }

    /** 提交本地订单(GET) */
    public String getSubmitLocalOrder() {
        return url("/payment/order/submitLocal");
    }

    /** 发货完成(GET) */
    public String getSendGoods() {
        return url("/payment/order/sendGoods");
    }

    /** 发货失败(POST) */
    public String getSendGoodsFail() {
        return url("/payment/order/sendGoodsFail");
    }

    /** 补单查询v1(GET) */
    public String queryMissOrders() {
        return url("/payment/order/queryMissOrders");
    }

    /** 补单查询v2(POST) */
    public String queryMissOrdersV2() {
        // Differs from queryMissOrders only by the "/v2" path segment.
        return url("/payment/v2/order/queryMissOrders");
    }

    /** 同步订单状态(POST) */
    public String syncOrderStatusFromUnity() {
        return url("/payment/order/syncOrderStatus");
    }

    /** 上报订单状态(POST) */
    public String getReportOrderStatus() {
        return url("/payment/order/reportStatus");
    }

    /** 生成订单号(POST) */
    public String getGeneratorOrderId() {
        return url("/payment/order/generateOrderId");
    }

    /** 防沉迷：实名配置 */
    public String getImpubicProtect() {
        return url("/protect/realname/config");
    }

    /** 防沉迷：剩余游戏时间/额度 */
    public String getPlayerRemaining() {
        return url("/protect/player/remaining");
    }

    /** 防沉迷：上报消耗的时间/费用 */
    public String notifyServerPlayerReaming() {
        return url("/protect/player/notifyRemaining");
    }

    /** 防沉迷：剩余可支付额度 */
    public String getPlayerPaymentRemaining() {
        return url("/protect/player/paymentRemaining");
    }

    /** 防沉迷：玩家实名状态 */
    public String getPlayerRealnameState() {
        return url("/protect/player/realnameState");
    }

    /** 防沉迷：提示文案模板 */
    public String getProtectTemplate() {
        return url("/protect/template");
    }
}
