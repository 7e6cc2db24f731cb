/*
 * Exposes static analytics entry points that log each call through YLog and pass it on to one
 * shared helper instance, so callers never create or hold an analytics object. Three privacy
 * setters change one flag each on a shared privacy object and then send the whole object to the
 * helper again, so flags set earlier stay in effect. Event methods that take a map turn each value
 * into a string before forwarding it. Most forwarding calls catch the helper's sign-check
 * exception, and four catch any Exception; in both cases the stack trace is printed instead of
 * rethrown, so a failed report never reaches the caller. The tracking, super-property and
 * dimension calls have no catch.
 */
package com.drateno.analytics.open;

import android.content.Context;

import com.drateno.analytics.entity.Yodo1GASetting;
import com.drateno.analytics.exception.Yodo1CheckSignException;
import com.drateno.analytics.helper.Yodo1AnalyticsHelper;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drateno general data statistics open API
 */
public class Yodo1Analytics {
    /**
     * Obtained once when the class loads, before initSDK runs. Every static method below reports
     * through this same instance.
     */
    private static Yodo1AnalyticsHelper helper = Yodo1AnalyticsHelper.getInstance();
    /**
     * A single privacy object serves the whole process. Each setter changes one flag and leaves
     * the others, so setUserConsent(true) followed by setDoNotSell(true) leaves both flags true on
     * the object handed to the helper.
     */
    private static Yodo1Privacy privacy = new Yodo1Privacy();

    /**
     * @param context
     * @param appKey  Drateno game appkey, not used
     */
    public static void initSDK(Context context, String appKey) {
        // Only the context reaches the helper. The appKey argument is dropped here.
        helper.initSDK(context);
    }

    /**
     * Set whether the user has given consent for personal data
     *
     * @param hasUserConsent
     */
    public static void setUserConsent(boolean hasUserConsent) {
        privacy.setHasUserConsent(hasUserConsent);
        // The whole privacy object is sent again, not just the consent flag, so the helper sees
        // the current value of all three flags after this call.
        helper.setPrivacy(privacy);
    }

    /**
     * Set whether the user is under the age of consent
     *
     * @param isAgeRestrictedUser
     */
    public static void setTagForUnderAgeOfConsent(boolean isAgeRestrictedUser) {
        privacy.setAgeRestrictedUser(isAgeRestrictedUser);
        // Works the same way as setUserConsent: change one flag, then hand the shared object over
        // again.
        helper.setPrivacy(privacy);
    }

    /**
     * Set whether to opt out of sale of personal information.
     * If the parameter value is set to true, it will opt out of sale of personal information.
     *
     * @param doNotSell
     */
    public static void setDoNotSell(boolean doNotSell) {
        privacy.setDoNotSell(doNotSell);
        helper.setPrivacy(privacy);
    }

    /**
     * google analytics, only logs the call
     *
     * @param customDimensions
     */
    public static void gaCustomDimensions(Yodo1GASetting customDimensions) {
        // Nothing reaches the helper here, and the customDimensions argument is ignored.
        YLog.d("The gaCustomDimensions method is called ...");
    }

    /**
     * Task initiation
     *
     * @param missionId
     */
    public static void onMissionBegion(String missionId) {
        YLog.d("The onMissionBegion method is called ... missionId: " + missionId);
        // A sign-check failure is printed and swallowed, so the caller gets no signal that it
        // happened. The other mission and charge methods handle it the same way.
        try {
            helper.missionBegin(missionId);
        } catch (Yodo1CheckSignException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion of tasks
     *
     * @param missionId
     */
    public static void onMissionCompleted(String missionId) {
        YLog.d("The onMissionCompleted method is called ... missionId: " + missionId);
        try {
            helper.missionCompleted(missionId);
        } catch (Yodo1CheckSignException e) {
            e.printStackTrace();
        }
    }


    /**
     * Task failure
     *
     * @param missionId
     * @param cause
     */
    public static void onMissionFailed(String missionId, String cause) {
        YLog.d("The onMissionFailed method is called ... missionId: " + missionId + ", cause: " + cause);
        try {
            // The cause is passed on unchanged, with no null or empty check.
            helper.missionFailed(missionId, cause);
        } catch (Yodo1CheckSignException e) {
            e.printStackTrace();
        }
    }


    /**
     * Custom event statistics, values are passed on as strings
     *
     * @param eventId
     * @param data
     */
    public static void onCustomEvent(String eventId, Map<String, Object> data) {
        YLog.d("The onCustomEvent method is called ...");
        // Null and empty maps take the same path: the event is still forwarded, with a null map
        // instead of an empty one.
        if (data == null || data.isEmpty()) {
            try {
                helper.event(eventId, null);
            } catch (Yodo1CheckSignException e) {
                e.printStackTrace();
            }
        } else {
            // Values are turned into strings by wrapping the map in a JSONObject and reading each
            // key back with getString. For example, {level=3, vip=true} reaches the helper as
            // {level="3", vip="true"}. The result is a new HashMap, so the caller's map is not
            // changed and its key order is not kept.
            Map<String, Object> map = new HashMap<>();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = jsonObject.getString(key);
                    map.put(key, value);
                }
                // Runs only after every key has converted. A JSONException on any key skips this
                // call, so the event is dropped and only a stack trace is printed.
                helper.event(eventId, map);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Yodo1CheckSignException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appsflyer Custom event statistics
     *
     * @param eventId
     * @param data
     */
    public static void onCustomEventAppsflyer(String eventId, Map<String, Object> data) {
        YLog.d("The onCustomEventAppsflyer method is called ...");
        // Converts the map the same way as onCustomEvent. The only difference is the helper method
        // that receives the event.
        if (data == null || data.isEmpty()) {
            try {
                helper.onEventAppsflyer(eventId, null);
            } catch (Yodo1CheckSignException e) {
                e.printStackTrace();
            }
        } else {
            Map<String, Object> map = new HashMap<>();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = jsonObject.getString(key);
                    map.put(key, value);
                }
                helper.onEventAppsflyer(eventId, map);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Yodo1CheckSignException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swrve custom event statistics
     *
     * @param eventId
     * @param data
     */
    public static void onCustomEventSwrve(String eventId, Map<String, Object> data) {
        YLog.d("The onCustomEventSwrve method is called ...");
        // Same null-or-empty rule and string conversion as onCustomEvent, sent to the helper's
        // Swrve event method.
        if (data == null || data.isEmpty()) {
            try {
                helper.onEventSwrve(eventId, null);
            } catch (Yodo1CheckSignException e) {
                e.printStackTrace();
            }
        } else {
            Map<String, Object> map = new HashMap<>();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = jsonObject.getString(key);
                    map.put(key, value);
                }
                helper.onEventSwrve(eventId, map);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Yodo1CheckSignException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swrve custom user update. Does nothing when the data is null or empty.
     *
     * @param data
     */
    public static void onUserUpdateSwrve(Map<String, Object> data) {
        YLog.d("The onUserUpdateSwrve method is called ...");
        // Unlike the custom-event methods, a null or empty map sends nothing to the helper at all.
        if (data == null || data.isEmpty()) {
            return;
        } else {
            Map<String, Object> map = new HashMap<>();
            JSONObject jsonObject = null;
            try {
                // Values become strings the same way as in onCustomEvent before the update is
                // forwarded. A JSONException here drops the whole update.
                jsonObject = new JSONObject(data);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = jsonObject.getString(key);
                    map.put(key, value);
                }
                helper.onUserUpdateSwrve(map);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Yodo1CheckSignException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only logs the call.
     *
     * @param customUserId
     */
    public static void bindAppsflyerCustomUserIdToSwrve(String customUserId) {
        // The customUserId is only written to the log. Nothing reaches the helper.
        YLog.d("The bindAppsflyerCustomUserIdToSwrve method is called ... userID: " + customUserId);
    }

    /**
     * Charge request
     *
     * @param orderId
     * @param itemId
     * @param currencyAmount         Real money
     * @param currencyType           Currency symbol
     * @param virtualCurrencyAmount  Virtual currency amount
     * @param paymentType            Payment channel
     */
    public static void onChargeRequest(String orderId, String itemId, double currencyAmount, String currencyType, double virtualCurrencyAmount, int paymentType) {
        YLog.d("The onChargeRequest method is called ... orderId: " + orderId + ", itemId: " + itemId);
        try {
            // All six arguments are forwarded unchanged, but only orderId and itemId appear in the
            // log.
            helper.onChargeRequest(orderId, itemId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
        } catch (Yodo1CheckSignException e) {
            e.printStackTrace();
        }

    }

    public static void onChargeSuccess(String orderId) {
        YLog.d("The onChargeSuccess method is called ... orderId: " + orderId);
        try {
            // Reports success by orderId alone. Amount, item, currency and payment type are not
            // sent again here.
            helper.onChargeSuccess(orderId);
        } catch (Yodo1CheckSignException e) {
            e.printStackTrace();
        }
    }

    public static void onChargeFail(String orderId) {
        YLog.d("The onChargeFail method is called ... orderId: " + orderId);
        try {
            // Like onChargeSuccess, this reports by orderId alone.
            helper.onChargeFail(orderId);
        } catch (Yodo1CheckSignException e) {
            e.printStackTrace();
        }
    }


    /**
     * buy props
     *
     * @param itemId
     * @param buyNum   Number of items purchased
     * @param costUnit Currency spent
     */
    public static void onPurchase(String itemId, int buyNum, double costUnit) {
        YLog.d("The onPurchase method is called ... itemId: " + itemId + ", buyNum: " + buyNum + ", gamecoin: " + costUnit);
        try {
            // Forwards to the helper's onPurchanse method with the arguments unchanged. The log
            // labels costUnit as gamecoin.
            helper.onPurchanse(itemId, buyNum, costUnit);
        } catch (Yodo1CheckSignException e) {
            e.printStackTrace();
        }
    }

    /**
     * Use props
     *
     * @param itemId
     * @param useNum   The number of props used.
     * @param costUnit The specific value of the use of props.
     */
    public static void onUseItem(String itemId, int useNum, double costUnit) {
        YLog.d("The onUseItem method is called ... itemId: " + itemId + ", useNum: " + useNum + ", gamecoin: " + costUnit);
        try {
            // Forwards to helper.onUse with the arguments unchanged. No check is made on a zero or
            // negative useNum.
            helper.onUse(itemId, useNum, costUnit);
        } catch (Yodo1CheckSignException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param virtualCurrencyAmount Amount of virtual currency awarded
     * @param trigger               Reward trigger
     * @param reason                Reward reason
     */
    public static void onReward(double virtualCurrencyAmount, int trigger, String reason) {
        YLog.d("The onReward method is called ... gamecoin: " + virtualCurrencyAmount + ", trigger: " + trigger + ", reason: " + reason);
        try {
            // The amount, trigger and reason are passed through without any range or null checks.
            helper.onReward(virtualCurrencyAmount, trigger, reason);
        } catch (Yodo1CheckSignException e) {
            e.printStackTrace();
        }
    }

    /**
     * Role creation statistics
     *
     * @param roleName
     */
    public static void createRole(String roleName) {
        YLog.d("The createRole method is called ... roleName: " + roleName);
        try {
            // This catch takes any Exception, not only the sign-check one, so runtime errors from
            // the helper are also printed and swallowed. The same holds for setAccount, login and
            // logout.
            helper.createRole(roleName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAccount(Yodo1DMPAccount account) {
        YLog.d("The setAccount method is called ...");
        try {
            // The account object goes to the helper as given, with no null check at this level.
            helper.setAccount(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login statistics
     *
     * @param account
     */
    public static void login(Yodo1DMPAccount account) {
        YLog.d("The login method is called ...");
        try {
            helper.login(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logout statistics
     */
    public static void logout() {
        YLog.d("The logout method is called ...");
        try {
            helper.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set character level
     *
     * @param level
     */
    public static void setPlayerLevel(int level) {
        YLog.d("The setPlayerLevel method is called ... level: " + level);
        try {
            // The level is passed through without range checks, so zero or negative values reach
            // the helper as given.
            helper.setPlayerLevel(level);
        } catch (Yodo1CheckSignException e) {
            e.printStackTrace();
        }
    }

    /**
     * Purchase Data Verification
     *
     * @param publicKey
     * @param signature
     * @param purchaseData
     * @param price
     * @param currency
     */
    public static void onValidateInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency) {
        YLog.d("The onValidateInAppPurchase method is called ... publicKey: " + publicKey + ", signature: " + signature + ", purchaseData: " + purchaseData + ", currency: " + currency);
        try {
            // This entry point always passes null as the sixth helper argument. The price is
            // forwarded even though the log line leaves it out.
            helper.onValidateInAppPurchase(publicKey, signature, purchaseData, price, currency, null);
        } catch (Yodo1CheckSignException e) {
            e.printStackTrace();
        }
    }


    /**
     * Track
     *
     * @param context
     * @param eventName
     */
    public static void onTrack(Context context, String eventName) {
        YLog.d("The onTrack method is called ... eventName: " + eventName);
        // There is no try block here, so any runtime exception from the helper reaches the caller,
        // unlike the event methods above.
        helper.onTrack(context, eventName);
    }

    public static void saveTrack(String eventName, String key, Object value) {
        YLog.d("The saveTrack method is called ... eventName: " + eventName + ", propertyName: " + key);
        // Unlike onTrack and submitTrack, this takes no context. The value is handed over as an
        // untyped Object, and only the property name is logged.
        helper.saveTrack(eventName, key, value);
    }

    public static void submitTrack(Context context, String eventName) {
        YLog.d("The submitTrack method is called ... eventName: " + eventName);
        // Forwards the event name and context only. Any properties saved earlier through saveTrack
        // are not passed here.
        helper.submitTrack(context, eventName);
    }

    public static void onRegisterSuperProperty(Context context, String key, Object value) {
        YLog.d("The onRegisterSuperProperty method is called ... propertyName: " + key);
        // The value is forwarded as an untyped Object, and only the key is logged.
        helper.onRegisterSuperProperty(context, key, value);
    }

    public static void onUnregisterSuperProperty(Context context, String key) {
        YLog.d("The onUnregisterSuperProperty method is called ... propertyName: " + key);
        helper.onUnregisterSuperProperty(context, key);
    }

    public static String onGetSuperProperty(Context context, String key) {
        YLog.d("The onGetSuperProperty method is called ... propertyName: " + key);
        // Returns exactly what the helper returns, with no default or null check added for a
        // missing key.
        return helper.onGetSuperProperty(context, key);
    }

    public static String onGetSuperPropertys(Context context) {
        YLog.d("The onGetSuperPropertys method is called ...");
        // Returns the helper's string as is. This method adds no formatting or parsing.
        return helper.onGetSuperPropertys(context);
    }

    public static void onClearSuperProperties(Context context) {
        YLog.d("The onClearSuperProperties method is called ...");
        // Forwards with no catch, like the other super-property calls.
        helper.onClearSuperProperties(context);
    }

    /**
     * Set Custom dimension01 value
     *
     * @param value
     */
    public static void setCustomDimension01(String value) {
        YLog.d("The setCustomDimension01 method is called ... dimension: " + value);
        // Each of the three dimension setters forwards its value unchanged to a matching helper
        // setter, with no null or empty check.
        helper.setCustomDimension01(value);
    }

    /**
     * Set Custom dimension02 value
     *
     * @param value
     */
    public static void setCustomDimension02(String value) {
        YLog.d("The setCustomDimension02 method is called ... dimension: " + value);
        helper.setCustomDimension02(value);
    }

    /**
     * Set Custom dimension03 value
     *
     * @param value
     */
    public static void setCustomDimension03(String value) {
        YLog.d("The setCustomDimension03 method is called ... dimension: " + value);
        helper.setCustomDimension03(value);
    }

}
