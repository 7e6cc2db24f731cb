/*
 * Base class for analytics adapters in which every hook has an empty, "" or null-returning
 * default. A subclass overrides only what its platform supports, and getAnalyzeCode is the one
 * abstract method. The only shared state is a map of pending charge requests keyed by order id.
 * onChargeRequest fills it, and onChargeSuccess, onChargeFail or chargeRequestOf remove the entry.
 * A subclass overriding onChargeSuccess that needs the full request must call chargeRequestOf
 * before calling super, because super removes the entry first.
 */
package com.drateno.android.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计适配器基类，由Yodo1AnalyticsHelper调用；适配器只覆写所需的方法，其余为空实现
 */
public abstract class AdapterAnalyzeBase {
    /**
     * Collections.synchronizedMap makes each single put or remove atomic. A duplicate order id
     * overwrites the earlier request, and HashMap accepts a null order id as a key.
     */
    private final Map<String, Yodo1DMPPay> chargeRequests = Collections.synchronizedMap(new HashMap<String, Yodo1DMPPay>());

    /**
     * 适配器code，即Yodo1AnalyticsAdapterFactory中的键（DMPType的名字）
     */
    public abstract String getAnalyzeCode();

    /**
     * 统计SDK版本号
     */
    public String getSDKVesion() {
        // An adapter that does not override this reports its version as an empty string.
        return "";
    }

    public void onCreateApplication(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * 隐私设置，context在initSDK之前为null
     */
    public void setPrivacy(Yodo1Privacy privacy, Context context) {
    }

    /**
     * 自定义事件，data可为null
     */
    public void onEvent(Context context, String eventId, HashMap<String, Object> data) {
    }

    public void onEvent(Context context, int eventId, HashMap<String, Object> data) {
    }

    public void missionBegin(String missionName) {
    }

    public void missionCompleted(String missionName) {
    }

    public void missionFailed(String missionName, String cause) {
    }

    public void setAccount(Yodo1DMPAccount account) {
    }

    public void login(Yodo1DMPAccount account) {
    }

    public void logout() {
    }

    public void setPlayerLevel(int level) {
    }

    /**
     * 充值请求：按订单号保存，充值成功时可用chargeRequestOf取回
     */
    public void onChargeRequest(Yodo1DMPPay pay) {
        // An entry stays until a success, failure or chargeRequestOf call with the same order id
        // arrives, so requests that never complete remain in the map.
        chargeRequests.put(pay.getOrderId(), pay);
    }

    /**
     * 充值成功，pay只有订单号
     */
    public void onChargeSuccess(Yodo1DMPPay pay) {
        // This discards the saved request. An override that needs its price or coin must fetch it
        // with chargeRequestOf before calling this, because afterwards chargeRequestOf falls back
        // to the id-only pay.
        chargeRequests.remove(pay.getOrderId());
    }

    public void onChargeFail(Yodo1DMPPay pay) {
        // A failed charge drops its saved request the same way a success does.
        chargeRequests.remove(pay.getOrderId());
    }

    /**
     * 取回（并移除）与pay同一订单号的onChargeRequest对象，没有时返回pay本身
     */
    protected Yodo1DMPPay chargeRequestOf(Yodo1DMPPay pay) {
        // remove both reads and clears the entry, so a second call for the same order returns the
        // argument itself.
        Yodo1DMPPay request = chargeRequests.remove(pay.getOrderId());
        // Example: a request for order "A" with price 6.0 was saved. Passing an id-only pay for
        // "A" returns that saved request with price 6.0. Passing an unknown "B" returns the object
        // that was passed in.
        return request != null ? request : pay;
    }

    public void onReward(double coin, int type, String reason) {
    }

    public void onPurchanse(String item, int number, double priceInVirtualCurrency) {
    }

    public void onUse(String item, int number, double priceInVirtualCurrency) {
    }

    public void createRole(String roleName) {
    }

    public void onTrack(Context context, String track) {
    }

    public void saveTrack(String track, String key, Object value) {
    }

    public void submitTrack(Context context, String track) {
    }

    public void onRegisterSuperProperty(Context context, String key, Object value) {
    }

    public void onUnregisterSuperProperty(Context context, String key) {
    }

    public String onGetSuperProperty(Context context, String key) {
        // Returning null tells the caller that this adapter holds no value for the key.
        return null;
    }

    public String onGetSuperPropertys(Context context) {
        return null;
    }

    public void onClearSuperProperties(Context context) {
    }

    public void setCustomDimension01(String dimension) {
    }

    public void setCustomDimension02(String dimension) {
    }

    public void setCustomDimension03(String dimension) {
    }

    public void onEventAppsflyer(Context context, String eventName, HashMap<String, Object> data) {
    }

    public void onEventSwrve(Context context, String eventName, HashMap<String, Object> data) {
    }

    public void onUserUpdateSwrve(HashMap<String, Object> attributes) {
    }

    /**
     * 应用内支付验证，additionalParameters可为null
     */
    public void onValidateInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                        String price, String currency, HashMap<String, String> additionalParameters) {
    }
}
