/*
 * Sends game analytics calls from the app to a set of analytics adapters held by
 * Yodo1AnalyticsAdapterFactory, through one shared helper object. initSDK must run first with an
 * Activity. It stores that context in a static field, loads the properties, calls each adapter's
 * onCreate and registers a lifecycle listener that passes resume, pause and destroy on to the
 * adapters. Most tracking methods first call check(), which hashes the app's signing signature and
 * compares it with the accepted hashes in the "check_sign" basic config, throwing
 * Yodo1CheckSignException on a mismatch or before initSDK has stored a context. General calls go
 * to every non-null adapter in the factory map. Others look up one adapter by its DMPType name
 * (UMeng, GameAnalytics, Appsflyer, Swrve) and do nothing when it is absent.
 */
package com.drateno.analytics.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.analytics.exception.Yodo1CheckSignException;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.dmp.Yodo1AnalyticsBuilder;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.SHAUtils;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps no adapter list of its own: each call reads the factory's current map, so adapters present
 * at call time are the ones reached.
 */
public class Yodo1AnalyticsHelper {
    /**
     * Every log line here is this tag joined to the method text, and the trailing space keeps the
     * two apart, as in "Yodo1AnalyticsHelper event call ...".
     */
    public static final String TAG = "Yodo1AnalyticsHelper ";
    /**
     * Basic-config key read by check(); its value is a comma-separated list of accepted signature
     * hashes, and an empty or missing value makes every check fail.
     */
    public static final String CONFIG_KEY_DMP_SIGN = "check_sign";


    /**
     * Set lazily by getInstance; the field is public, so code that assigns it directly bypasses
     * that lazy creation.
     */
    public static Yodo1AnalyticsHelper instance = null;

    /**
     * synchronized so two threads making the first call still share one instance; later calls
     * return the stored object.
     */
    public static synchronized Yodo1AnalyticsHelper getInstance() {

        if (instance == null) {
            instance = new Yodo1AnalyticsHelper();

        }

        return instance;

    }

    /**
     * Per instance, so with the shared instance initSDK does its work once per process; it is set
     * before the adapters are created.
     */
    private boolean initialized = false;
    /**
     * Static and null until initSDK gets an Activity; while null, check() always throws, and
     * setPrivacy passes null on to the adapters.
     */
    private static Context context;

    /**
     * Runs only on the first call with an Activity, which the adapters need; a call with any other
     * context does nothing. Later calls, even with a different activity, are ignored and do not
     * re-run adapter onCreate. The context is kept in a static field and used by every later
     * adapter call that needs one.
     */
    public void initSDK(final Context context) {
        // A non-Activity context leaves initialized false, so a later call with an Activity can
        // still initialize.
        if (!initialized && context instanceof Activity) {
            initialized = true;
            Yodo1AnalyticsHelper.context = context;
            // Properties are loaded here, before any check() call reads CONFIG_KEY_DMP_SIGN from
            // them; without this step the key would not be found and every checked call would
            // throw.
            Yodo1PropertiesUtils.getInstance().initProperties(context);
            String main = context.getClass().getName();
            // Records the class name of the context passed in, under the key
            // "DRATENO_MAIN_CLASS_ANALYTICS".
            Yodo1SharedPreferences.put(context, "DRATENO_MAIN_CLASS_ANALYTICS", main);
            // Map values may be null, which is why the loop below and every other loop here skips
            // null entries.
            Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
            Iterator iter = adapters.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
                if (adapter == null) {
                    continue;
                }
                // Every adapter gets the same Activity, the one also kept as the static context
                // and watched by AdapterLifecycle.
                adapter.onCreate((Activity) context);
            }
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(new AdapterLifecycle((Activity) context));
        }

    }

    /**
     * Hands the activity lifecycle on to every created adapter: resumed and paused for any
     * activity, destroyed only for the one initSDK was given.
     */
    private static class AdapterLifecycle implements Application.ActivityLifecycleCallbacks {
        /**
         * Reference to the activity given to initSDK; only its destruction is passed on as adapter
         * onDestroy.
         */
        private final Activity main;

        AdapterLifecycle(Activity main) {
            this.main = main;
        }

        /**
         * Builds a new list on each callback, so the adapters reached are the non-null ones in the
         * factory map at that moment, not those at registration.
         */
        private static List<AdapterAnalyzeBase> created() {
            List<AdapterAnalyzeBase> created = new ArrayList<AdapterAnalyzeBase>();
            for (AdapterAnalyzeBase adapter : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().values()) {
                if (adapter != null) {
                    created.add(adapter);
                }
            }
            return created;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Registered on the Application, so this runs for every activity in the process, not
            // only the one initSDK was given.
            for (AdapterAnalyzeBase adapter : created()) {
                adapter.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pause is passed on for every activity, the same way as resume.
            for (AdapterAnalyzeBase adapter : created()) {
                adapter.onPause(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Compared by reference: a new instance of the same activity class, such as after a
            // rotation, does not match, so adapter onDestroy does not run for it.
            if (activity == main) {
                for (AdapterAnalyzeBase adapter : created()) {
                    adapter.onDestroy(activity);
                }
            }
        }

        /**
         * The interface requires these callbacks; creation, start, stop and state saving are not
         * passed on to the adapters.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }


    /**
     * Called at the start of most tracking methods; it either returns or throws, and the caller's
     * adapter loop never starts after a throw.
     */
    private void check() throws Yodo1CheckSignException {
        boolean check = false;
        if (context != null) {
            // The signature's SHA string has its dashes removed and is then MD5-encoded; the
            // result must match one configured entry exactly, with the same letter case.
            String sign = MD5EncodeUtil.MD5Encode(SHAUtils.getSHA(SysUtils.getSignature(context)).replace("-", ""));
            // Read from the properties loaded in initSDK.
            String signKey = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(CONFIG_KEY_DMP_SIGN);
            if (!TextUtils.isEmpty(signKey)) {
                // Entries are split on commas and trimmed before comparing, so a value "h1, h2"
                // gives "h1" and "h2", and a sign equal to h2 passes on the second entry.
                String[] keys = signKey.split(",");
                if (keys != null) {
                    for (int i = 0; i < keys.length; i++) {
                        if (sign.equals(keys[i].trim())) {
                            check = true;
                            break;
                        }
                    }
                }
            }
        }
        // Reached with check false when there is no context, the config value is empty or no entry
        // matches; the error is logged and then thrown.
        if (!check) {
            YLog.e(TAG + "验证签名失败! 将导致统计全部失效, 请检查你的包签名");
            throw new Yodo1CheckSignException();
        }
    }


    /**
     * 即时设置隐私设置
     *
     * @param privacy 隐私
     */
    public void setPrivacy(Yodo1Privacy privacy) {
        // No check() here, so privacy reaches the adapters even before initSDK or after a
        // signature failure.
        YLog.i(TAG + " setPrivacy call ...");
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            // Passes the static context, which is null if initSDK has not yet received an
            // Activity.
            adapter.setPrivacy(privacy,context);
        }
    }

    /**
     * ********统计事件event********
     * eventName 事件名称
     * eventParams 事件参数
     */
    public void event(final String eventName, final Map<String, Object> eventParams) throws Yodo1CheckSignException {
        // Throws before any adapter is called if the signature check fails.
        YLog.i(TAG + "event call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            // Each adapter gets its own shallow HashMap copy, so one adapter changing its map does
            // not affect another adapter or the caller's map; a null map stays null.
            adapter.onEvent(context, eventName, eventParams == null ? null : new HashMap<String, Object>(eventParams));
        }
    }


    /**
     * ********统计事件********
     * eventId 事件id
     * params  事件参数
     */
    public void event(final int eventId, final Map<String, Object> eventParams) throws Yodo1CheckSignException {
        // Same path as the named event, with an integer id in place of the name.
        YLog.i(TAG + "event call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            // As with the named event, each adapter gets a separate copy of the params.
            adapter.onEvent(context, eventId, eventParams == null ? null : new HashMap<String, Object>(eventParams));
        }
    }


    /**
     * ********任务开始********
     * missionName 任务名称
     */
    public void missionBegin(final String missionName) throws Yodo1CheckSignException {
        // Begin, completed and failed are separate calls; nothing here checks that they come in
        // order or that the names match.
        YLog.i(TAG + "missionBegin call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            // The mission name is passed as given, null included.
            adapter.missionBegin(missionName);
        }
    }

    /**
     * ********任务成功********
     * missionName 任务名称
     */
    public void missionCompleted(final String missionName) throws Yodo1CheckSignException {
        // Signature-checked, then sent to every non-null adapter.
        YLog.i(TAG + "missionCompleted call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.missionCompleted(missionName);
        }
    }

    /**
     * ********任务失败********
     * missionName 任务名称
     * cause       原因
     */
    public void missionFailed(final String missionName, final String cause) throws Yodo1CheckSignException {
        // cause is passed unchanged next to the mission name.
        YLog.i(TAG + "missionFailed call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.missionFailed(missionName, cause);
        }
    }


    /**
     * 账户设置
     *
     * @param account 账户模型
     */
    public void setAccount(Yodo1DMPAccount account) throws Yodo1CheckSignException {
        // The same account object goes to every adapter.
        YLog.i(TAG + "setAccount call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.setAccount(account);
        }
    }


    /**
     * 登录账号
     *
     * @param account 账户模型
     */
    public void login(Yodo1DMPAccount account) throws Yodo1CheckSignException {
        // Signature-checked like setAccount, with the same object shared by all adapters.
        YLog.i(TAG + "login call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.login(account);
        }
    }


    /**
     * 注销账号
     */
    public void logout() throws Yodo1CheckSignException {
        // Carries no account, so it relies on whatever login state each adapter keeps.
        YLog.i(TAG + "logout call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.logout();
        }
    }


    /**
     * 设置玩家等级
     *
     * @param level 玩家等级
     */
    public void setPlayerLevel(final int level) throws Yodo1CheckSignException {
        // The level goes out unchecked; zero or negative values are passed as given.
        YLog.i(TAG + "setPlayerLevel call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.setPlayerLevel(level);
        }
    }

    /**
     * 充值请求时调用
     *
     * @param orderId              商户订单
     * @param productName          产品名称
     * @param productPrice         产品价格
     * @param currencyType         货币类型
     * @param virtualCurrencyAmount 充值后游戏内币金额
     * @param paymentType          支付渠道
     */
    public void onChargeRequest(final String orderId, final String productName, final double productPrice, final String currencyType
            , final double virtualCurrencyAmount, final int paymentType) throws Yodo1CheckSignException {
        YLog.i(TAG + "onChargeRequest call ...");
        check();
        // One payment object is built and shared by every adapter, not copied per adapter.
        Yodo1DMPPay mPay = new Yodo1DMPPay();
        mPay.setOrderId(orderId);
        // paymentType is an int channel code stored as given; virtualCurrencyAmount becomes the
        // coin value.
        mPay.setPayChannel(paymentType);
        mPay.setProductName(productName);
        mPay.setProductPrice(productPrice);
        mPay.setCoin(virtualCurrencyAmount);
        mPay.setCurrencyType(currencyType);
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.onChargeRequest(mPay);
        }
    }


    /**
     * 充值成功时调用
     *
     * @param orderId 商户订单ID
     */
    public void onChargeSuccess(String orderId) throws Yodo1CheckSignException {
        YLog.i(TAG + "onChargeSuccess call ...");
        check();
        // Only the order id is set. Adapters read the earlier onChargeRequest's object with the
        // same order id back through AdapterAnalyzeBase.chargeRequestOf.
        Yodo1DMPPay mPay = new Yodo1DMPPay();
        // Only the order id is filled in; every other field stays at the object's defaults.
        mPay.setOrderId(orderId);
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.onChargeSuccess(mPay);
        }
    }


    /**
     * 充值失败时调用
     *
     * @param orderId 商户订单ID
     */
    public void onChargeFail(String orderId) throws Yodo1CheckSignException {
        YLog.i(TAG + "onChargeFail call ...");
        check();
        // Like onChargeSuccess, only the order id is set before each adapter gets the same object.
        Yodo1DMPPay mPay = new Yodo1DMPPay();
        mPay.setOrderId(orderId);
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.onChargeFail(mPay);
        }
    }


    /**
     * 赠送虚拟币时调用
     *
     * @param virtualCurrencyAmount 赠送的虚拟币
     * @param trigger               赠送虚拟币的触发类型
     * @param reason                赠送虚拟币的理由
     */
    public void onReward(double virtualCurrencyAmount, int trigger, String reason) throws Yodo1CheckSignException {
        // Amount, trigger and reason are passed unchanged to each adapter.
        YLog.i(TAG + "onReward call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.onReward(virtualCurrencyAmount, trigger, reason);
        }
    }


    /**
     * 购买道具时调用
     *
     * @param item         道具名称
     * @param itemNumber   道具数量
     * @param priceInVcoin 道具花费的虚拟币
     */
    public void onPurchanse(String item, int itemNumber, double priceInVcoin) throws Yodo1CheckSignException {
        // Spelled onPurchanse both here and on the adapter call; renaming one without the other
        // breaks the match.
        YLog.i(TAG + "onPurchanse call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.onPurchanse(item, itemNumber, priceInVcoin);
        }
    }


    /**
     * 使用道具时调用
     *
     * @param item       道具名称
     * @param itemNumber 道具数量
     * @param amount     道具花费的虚拟币
     */
    public void onUse(String item, int itemNumber, double amount) throws Yodo1CheckSignException {
        // amount is passed in the same position that onPurchanse uses for price.
        YLog.i(TAG + "onUse call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.onUse(item, itemNumber, amount);
        }
    }


    /**
     * 创建角色调用
     *
     * @param roleName 角色昵称
     */
    public void createRole(final String roleName) throws Yodo1CheckSignException {
        // The role name goes to each adapter unchecked.
        YLog.i(TAG + "createRole call ...");
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            adapter.createRole(roleName);
        }
    }

    /**
     * 统计页面（仅 UMeng）
     *
     * @param context  上下文
     * @param pageName 页面名字
     */
    public void onTrack(final Context context, final String pageName) {
        YLog.i(TAG + "onTrack call ...");
        // No check() here, and only the adapter stored under the UMeng type name is called; the
        // context argument is the caller's, not the stored static one.
        final AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.UMeng.name());
        if (adapter == null) {
            return;
        }
        adapter.onTrack(context, pageName);
    }


    /**
     * 添加自定义事件数据，支持多属性
     *
     * @param key   事件key
     * @param name  属性名字
     * @param value 属性值
     */
    public void saveTrack(final String key, final String name, Object value) {
        YLog.i(TAG + "saveTrack call ...");
        // Not signature-checked; the value stays in the UMeng adapter until submitTrack is called
        // with the same key.
        final AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.UMeng.name());
        if (adapter == null) {
            return;
        }
        adapter.saveTrack(key, name, value);
    }

    /**
     * 提交自定义事件数据
     *
     * @param context 上下文
     * @param key     事件key
     */
    public void submitTrack(final Context context, final String key) {
        YLog.i(TAG + "submitTrack call ...");
        // Sends what saveTrack collected under this key; with no UMeng adapter both calls do
        // nothing.
        final AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.UMeng.name());
        if (adapter == null) {
            return;
        }
        adapter.submitTrack(context, key);
    }


    /**
     * 注册超级属性
     *
     * @param context  上下文
     * @param key      属性key
     * @param property 属性值
     */
    public void onRegisterSuperProperty(final Context context, final String key, Object property) {
        YLog.i(TAG + "onRegisterSuperProperty call ...");
        // Uses the caller's context, so it works without initSDK when the UMeng adapter exists.
        final AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.UMeng.name());
        if (adapter == null) {
            return;
        }
        adapter.onRegisterSuperProperty(context, key, property);
    }


    /**
     * 取消注册的超级属性
     *
     * @param context 上下文
     * @param key     属性key
     */
    public void onUnregisterSuperProperty(final Context context, final String key) {
        YLog.i(TAG + "onUnregisterSuperProperty call ...");
        // Quietly returns when UMeng is absent, like the other UMeng-only calls.
        final AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.UMeng.name());
        if (adapter == null) {
            return;
        }
        adapter.onUnregisterSuperProperty(context, key);
    }


    /**
     * 获取指定 key 的超级属性
     *
     * @param context 上下文
     * @param key     key
     */
    public String onGetSuperProperty(final Context context, String key) {
        YLog.i(TAG + "onGetSuperProperty call ...");
        // Returns null both when UMeng is absent and when the adapter itself returns null, so a
        // caller cannot tell the two apart.
        final AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.UMeng.name());
        if (adapter == null) {
            return null;
        }
        return adapter.onGetSuperProperty(context, key);
    }


    /**
     * 获取所有的超级属性
     *
     * @param context 上下文
     */
    public String onGetSuperPropertys(final Context context) {
        YLog.i(TAG + "onGetSuperPropertys call ...");
        // Returns whatever string the adapter builds; null when there is no UMeng adapter.
        final AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.UMeng.name());
        if (adapter == null) {
            return null;
        }
        return adapter.onGetSuperPropertys(context);
    }


    /**
     * 清除所有超级属性
     *
     * @param context 上下文
     */
    public void onClearSuperProperties(final Context context) {
        YLog.i(TAG + "onClearSuperProperties call ...");
        // Not signature-checked, like the other UMeng-only calls.
        final AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.UMeng.name());
        if (adapter == null) {
            return;
        }
        adapter.onClearSuperProperties(context);
    }


    /**
     * 设置自定义维度01（GameAnalytics）
     */
    public void setCustomDimension01(String dimension) {
        YLog.i(TAG + "setCustomDimension01 call ...");
        // Only the GameAnalytics adapter is called, with no signature check and no use of the
        // stored context.
        final AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.GameAnalytics.name());
        if (adapter == null) {
            return;
        }
        adapter.setCustomDimension01(dimension);
    }


    /**
     * 设置自定义维度02（GameAnalytics）
     */
    public void setCustomDimension02(String dimension) {
        YLog.i(TAG + "setCustomDimension02 call ...");
        // Same lookup and no-op rule as dimension 01.
        final AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.GameAnalytics.name());
        if (adapter == null) {
            return;
        }
        adapter.setCustomDimension02(dimension);
    }

    /**
     * 设置自定义维度03（GameAnalytics）
     */
    public void setCustomDimension03(String dimension) {
        YLog.i(TAG + "setCustomDimension03 call ...");
        final AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.GameAnalytics.name());
        // Same lookup and no-op rule as dimension 01.
        if (adapter == null) {
            return;
        }
        adapter.setCustomDimension03(dimension);
    }


    /***********************************************to appsflyer com **********************************************/
    /**
     * ********统计事件********
     * eventName 事件名称
     * eventParams 事件参数
     */
    public void onEventAppsflyer(String eventName, Map<String, Object> eventParams) throws Yodo1CheckSignException {
        YLog.i(TAG + "onEventAppsflyer call ...");
        // Only the Appsflyer adapter gets this event. The signature check still applies, and the
        // adapter gets eventParams copied into a HashMap.
        check();
        // check() has already run, so a bad signature throws even when no Appsflyer adapter
        // exists.
        AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.Appsflyer.name());
        if (adapter == null) {
            return;
        }
        adapter.onEventAppsflyer(context, eventName, eventParams == null ? null : new HashMap<String, Object>(eventParams));
    }
    /***********************************************To appsflyer com end **********************************************/


    /***********************************************to swrve com **********************************************/

    /**
     * eventName 统计事件
     * eventParams 事件参数
     */
    public void onEventSwrve(String eventName, Map<String, Object> eventParams) throws Yodo1CheckSignException {
        YLog.i(TAG + "onEventSwrve call ...");
        check();
        // Only the Swrve adapter gets this event. It is signature-checked, and eventParams is
        // copied into a HashMap.
        AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.Swrve.name());
        // With no Swrve adapter the method returns quietly after a check that passed.
        if (adapter == null) {
            return;
        }
        adapter.onEventSwrve(context, eventName, eventParams == null ? null : new HashMap<String, Object>(eventParams));
    }


    /**
     * 更新 Swrve 用户属性
     */
    public void onUserUpdateSwrve(Map<String, Object> attributes) throws Yodo1CheckSignException {
        YLog.i(TAG + "onUserUpdateSwrve call ...");
        check();
        // Looks up the Swrve adapter after the signature check, as onEventSwrve does.
        AdapterAnalyzeBase adapter = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(Yodo1AnalyticsBuilder.DMPType.Swrve.name());
        if (adapter == null) {
            return;
        }
        // Attributes are copied into a new HashMap for the adapter; null stays null.
        adapter.onUserUpdateSwrve(attributes == null ? null : new HashMap<String, Object>(attributes));
    }

    /***********************************************To swrve com end **********************************************/


    /**
     * 验证应用内支付(发货验证)
     */
    public void onValidateInAppPurchase(final String publicKey, final String signature, final String purchaseData
            , final String price, final String currency, HashMap<String, String> additionalParameters) throws Yodo1CheckSignException {
        YLog.i(TAG + "onValidateInAppPurchase call ...");
        // Signature-checked before the purchase data reaches any adapter.
        check();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();
        Iterator iter = adapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            AdapterAnalyzeBase adapter = (AdapterAnalyzeBase) entry.getValue();
            if (adapter == null) {
                continue;
            }
            // Unlike the event params, additionalParameters is not copied, so every adapter gets
            // the caller's own map.
            adapter.onValidateInAppPurchase(context, publicKey, signature, purchaseData, price, currency, additionalParameters);
        }
    }
}
