/*
 * Receives analytics calls as plain strings and numbers and forwards each one to the static
 * Yodo1Analytics API. initSDK stores the Activity in a static field and parses a JSON config. From
 * that config it hands the list settings to Yodo1Analytics.gaCustomDimensions, may bind a user ID,
 * and then calls Yodo1Analytics.initSDK. The tracking and super-property methods that need a
 * context read the stored Activity, so initSDK must run before them. Event methods turn a JSON
 * object string into a map of string values, and the typed save and register methods parse a
 * string into int, float or double to choose the matching overload.
 */
package com.drateno.analytics.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.analytics.entity.Yodo1GASetting;
import com.drateno.analytics.open.Yodo1Analytics;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the stored Activity is shared by all callers in the process. The log
 * lines show these public methods are called from the Unity side, so renaming one changes what
 * that side must call.
 */
public class UnityYodo1Analytics {

    /**
     * Assigned before the config is parsed, so it is kept even when parsing fails. It stays null
     * until initSDK runs, and each later initSDK call replaces it.
     */
    private static Activity activity;

    /**
     * Settings are applied in a fixed order: the GA lists, then the user ID binding, then
     * Yodo1Analytics.initSDK. Malformed config text throws at the JSONObject constructor, which
     * prints the error and skips every step after it, so the SDK is not initialised. A missing
     * appKey reaches Yodo1Analytics.initSDK as an empty string.
     */
    public static void initSDK(Activity context, String yoYoConfig) {
        activity = context;
        try {
            JSONObject jsonObject = new JSONObject(yoYoConfig);

            String appKey = "";
            if (jsonObject.has("appKey")) {
                appKey = jsonObject.optString("appKey");
            }

            // GA
            JSONArray gaCustomDimensions01 = null;
            // optJSONArray returns null when the value is not an array, so a key that holds a
            // string or number counts as absent and its setter below is skipped.
            if (jsonObject.has("gaCustomDimensions01")) {
                gaCustomDimensions01 = jsonObject.optJSONArray("gaCustomDimensions01");
            }
            JSONArray gaCustomDimensions02 = null;
            if (jsonObject.has("gaCustomDimensions02")) {
                gaCustomDimensions02 = jsonObject.optJSONArray("gaCustomDimensions02");
            }
            JSONArray gaCustomDimensions03 = null;
            if (jsonObject.has("gaCustomDimensions03")) {
                gaCustomDimensions03 = jsonObject.optJSONArray("gaCustomDimensions03");
            }
            JSONArray gaResourceCurrencies = null;
            if (jsonObject.has("gaResourceCurrencies")) {
                gaResourceCurrencies = jsonObject.optJSONArray("gaResourceCurrencies");
            }
            JSONArray gaResourceItemTypes = null;
            if (jsonObject.has("gaResourceItemTypes")) {
                gaResourceItemTypes = jsonObject.optJSONArray("gaResourceItemTypes");
            }
            // This object goes to gaCustomDimensions even when none of the five keys is present.
            // Any list that was not supplied keeps the default of Yodo1GASetting.
            Yodo1GASetting info = new Yodo1GASetting();
            if (gaCustomDimensions01 != null) {
                ArrayList<String> gaCustomDimensions01List = getList(gaCustomDimensions01);
                info.setGaCustomDimensions01(gaCustomDimensions01List);
            }
            if(gaCustomDimensions02 != null){
                ArrayList<String> gaCustomDimensions02List = getList(gaCustomDimensions02);
                info.setGaCustomDimensions02(gaCustomDimensions02List);
            }
            if(gaCustomDimensions03 != null){
                ArrayList<String> gaCustomDimensions03List = getList(gaCustomDimensions03);
                info.setGaCustomDimensions03(gaCustomDimensions03List);
            }
            if(gaResourceCurrencies != null){
                ArrayList<String> gaResourceCurrenciesList = getList(gaResourceCurrencies);
                info.setGaResourceCurrencies(gaResourceCurrenciesList);
            }
            if(gaResourceItemTypes != null){
                ArrayList<String> gaResourceItemTypesList = getList(gaResourceItemTypes);
                info.setGaResourceItemTypes(gaResourceItemTypesList);
            }
            Yodo1Analytics.gaCustomDimensions(info);

            String appsflyerCustomUserID = "";
            if (jsonObject.has("appsflyerCustomUserID")) {
                appsflyerCustomUserID = jsonObject.optString("appsflyerCustomUserID");
            }
            // TextUtils.isEmpty is true for both null and "", so an absent key or an empty value
            // skips the binding.
            if (!TextUtils.isEmpty(appsflyerCustomUserID)) {
                Yodo1Analytics.bindAppsflyerCustomUserIdToSwrve(appsflyerCustomUserID);
            }

            // This call runs only after the GA settings and any user ID binding above have been
            // handed over.
            Yodo1Analytics.initSDK(context, appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element is copied in its string form through getString, so ["gold", 5] yields ["gold",
     * "5"]. An empty array gives an empty list. If getString throws, the error is printed and the
     * items gathered so far are returned, so later elements are dropped. A null argument fails at
     * length(), lands in the same catch and returns an empty list.
     */
    public static ArrayList<String> getList(JSONArray jsonArray) {
        ArrayList<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String item = jsonArray.getString(i);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The consent flags are forwarded unchanged and do not read the stored activity.
     */
    public static void setUserConsent(boolean consent) {
        Yodo1Analytics.setUserConsent(consent);
    }

    public static void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        Yodo1Analytics.setTagForUnderAgeOfConsent(underAgeOfConsent);
    }

    public static void setDoNotSell(boolean doNotSell) {
        Yodo1Analytics.setDoNotSell(doNotSell);
    }

    public static void onMissionBegion(String levelId) {
        YLog.d("Unity calls the android onMissionBegion method ...");
        Yodo1Analytics.onMissionBegion(levelId);
    }

    public static void onMissionCompleted(String levelId) {
        YLog.d("Unity calls the android onMissionCompleted method ...");
        Yodo1Analytics.onMissionCompleted(levelId);
    }

    /**
     * cause is forwarded alongside the level ID as given, with no parsing or checks.
     */
    public static void onMissionFailed(String levelId, String cause) {
        YLog.d("Unity calls the android onMissionFailed method ...");
        Yodo1Analytics.onMissionFailed(levelId, cause);
    }

    /**
     * jsonObjectString must be a JSON object text. Each value is stored through getString, so
     * numbers and nested objects arrive as strings: {"a":1} becomes a -> "1". A null or empty
     * string sends the event with an empty map. Malformed JSON sends no event at all.
     */
    public static void onCustomEvent(String eventName, String jsonObjectString) {
        YLog.d("Unity calls the android onCustomEvent method ...");

        Map<String, Object> map = new HashMap<>();
        if(jsonObjectString != null && !jsonObjectString.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(jsonObjectString);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value =  jsonObject.getString(key);
                    map.put(key, value);
                }

                Yodo1Analytics.onCustomEvent(eventName, map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Yodo1Analytics.onCustomEvent(eventName, map);
        }
    }

    /**
     * The parsing rules match onCustomEvent: values become strings, null or empty text sends an
     * empty map, and malformed JSON sends nothing.
     */
    public static void onCustomEventAppsflyer(String eventName, String jsonObjectString) {
        YLog.d("Unity calls the android onCustomEventAppsflyer method ...");

        Map<String, Object> map = new HashMap<>();
        if(jsonObjectString != null && !jsonObjectString.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(jsonObjectString);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value =  jsonObject.getString(key);
                    map.put(key, value);
                }

                Yodo1Analytics.onCustomEventAppsflyer(eventName, map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Yodo1Analytics.onCustomEventAppsflyer(eventName, map);
        }
    }

    /**
     * Unlike onCustomEvent, null or empty text forwards a null map, not an empty one. Malformed
     * JSON still forwards nothing, because the call sits inside the try after the loop.
     */
    public static void onCustomEventSwrve(String eventType, String jsonObjectString) {
        YLog.d("Unity calls the android customEventSwrve method ...");
        if (jsonObjectString != null && !jsonObjectString.isEmpty()) {
            Map<String, Object> map = new HashMap<>();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonObjectString);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // getString turns each value into text, so {"score":10} puts score -> "10"
                    // into the map.
                    String value =  jsonObject.getString(key);
                    map.put(key, value);
                }

                Yodo1Analytics.onCustomEventSwrve(eventType, map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Yodo1Analytics.onCustomEventSwrve(eventType, null);
        }
    }

    /**
     * Nothing is forwarded when the string is null or empty, or when it fails to parse.
     */
    public static void onUserUpdateSwrve(String jsonObjectString) {
        YLog.d("Unity calls the android onUserUpdateSwrve method ...");

        // The map is created before the check but is forwarded only from inside the parse branch.
        Map<String, Object> map = new HashMap<>();
        if (jsonObjectString != null && !jsonObjectString.isEmpty()) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonObjectString);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value =  jsonObject.getString(key);
                    map.put(key, value);
                }

                Yodo1Analytics.onUserUpdateSwrve(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The amounts and paymentType pass through untouched, with no range or sign checks here.
     */
    public static void onChargeRequest(String orderId, String productId, double currencyAmount,
                                       String currencyType, double virtualCurrencyAmount, int paymentType) {
        YLog.d("Unity calls the android onChargeRequest method ...");
        Yodo1Analytics.onChargeRequest(orderId, productId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        YLog.d("Unity calls the android onChargeSuccess method ...");
        Yodo1Analytics.onChargeSuccess(orderId);
    }

    public static void onChargeFail(String orderId) {
        YLog.d("Unity calls the android chargeFail method ...");
        Yodo1Analytics.onChargeFail(orderId);
    }

    public static void onPurchase(String itemId, int itemCount, double itemPrice) {
        YLog.d("Unity calls the android onPurchase method ...");
        Yodo1Analytics.onPurchase(itemId, itemCount, itemPrice);
    }

    public static void onUseItem(String itemId, int itemCount, double gamecoin) {
        YLog.d("Unity calls the android onUseItem method ...");
        Yodo1Analytics.onUseItem(itemId, itemCount, gamecoin);
    }

    public static void createRole(String role) {
        YLog.d("Unity calls the android createRole method ...");
        Yodo1Analytics.createRole(role);
    }

    public static void onReward(double gamecoin, int type, String reason) {
        YLog.d("Unity calls the android onReward method ...");
        Yodo1Analytics.onReward(gamecoin, type, reason);
    }

    public static void setPlayerLevel(int level) {
        YLog.d("Unity calls the android setPlayerLevel method ...");
        Yodo1Analytics.setPlayerLevel(level);
    }

    /**
     * All five strings, including price, are forwarded exactly as received, and nothing is parsed
     * here.
     */
    public static void onValidateInAppPurchase(String publicKey, String signature, String purchaseData,
                                               String price, String currency) {
        YLog.d("Unity calls the android onValidateInAppPurchase method ...");
        Yodo1Analytics.onValidateInAppPurchase(publicKey, signature, purchaseData, price, currency);
    }

    /**
     * Passes the Activity stored by initSDK, and before initSDK runs that argument is null.
     */
    public static void onTrack(String eventName) {
        YLog.d("Unity calls the android onTrack method ...");
        Yodo1Analytics.onTrack(activity, eventName);
    }

    public static void saveTrackWithEventNameIntValue(String eventName, String key, String value){
        YLog.d("Unity calls the android saveTrack method with event name and Integer value ...");
        // Integer.parseInt selects the int overload of saveTrack, so "42" becomes 42. Text such as
        // "4.2", " 42" with a space, or null throws NumberFormatException out of this method
        // before anything is saved.
        Yodo1Analytics.saveTrack(eventName, key, Integer.parseInt(value));
    }

    public static void saveTrackWithEventName(String eventName, String key, String value){
        YLog.d("Unity calls the android saveTrack method with event name and String value ...");
        // The String overload is used, so the value is saved as text without parsing and "42"
        // stays "42".
        Yodo1Analytics.saveTrack(eventName, key, value);
    }

    public static void saveTrackWithEventNameFloatValue(String eventName, String key, String value){
        YLog.d("Unity calls the android saveTrack method with event name and Float value ...");
        // Float.parseFloat trims surrounding whitespace and accepts forms such as "1e3", giving
        // 1000.0f. Null throws NullPointerException and bad text throws NumberFormatException, and
        // both escape this method.
        Yodo1Analytics.saveTrack(eventName, key, Float.parseFloat(value));
    }

    public static void saveTrackWithEventNameDoubleValue(String eventName, String key, String value){
        YLog.d("Unity calls the android saveTrack method with event name and Double value ...");
        // Double.parseDouble keeps double precision, so "0.1" is passed as the double 0.1 rather
        // than widened from the nearest float.
        Yodo1Analytics.saveTrack(eventName, key, Double.parseDouble(value));
    }

    public static void submitTrack(String eventName) {
        YLog.d("Unity calls the android submitTrack method ...");
        // Uses the same stored activity as onTrack, so it also depends on initSDK having run.
        Yodo1Analytics.submitTrack(activity, eventName);
    }

    public static void onRegisterSuperPropertyWithIntValue(String key, String value) {
        YLog.d("Unity calls the android onRegisterSuperProperty method with Integer value ...");
        // The parsing rules match saveTrackWithEventNameIntValue, here selecting the int overload
        // of onRegisterSuperProperty. A parse failure throws before anything is registered.
        Yodo1Analytics.onRegisterSuperProperty(activity, key, Integer.parseInt(value));
    }

    public static void onRegisterSuperProperty(String key, String value) {
        YLog.d("Unity calls the android onRegisterSuperProperty method with String value ...");
        // The String overload registers the value as text, unparsed.
        Yodo1Analytics.onRegisterSuperProperty(activity, key, value);
    }

    public static void onRegisterSuperPropertyWithFloatValue(String key, String value) {
        YLog.d("Unity calls the android onRegisterSuperProperty method with Float value ...");
        // The float parsing rules match saveTrackWithEventNameFloatValue, and a failure throws
        // before registration.
        Yodo1Analytics.onRegisterSuperProperty(activity, key, Float.parseFloat(value));
    }

    public static void onRegisterSuperPropertyWithDoubleValue(String key, String value) {
        YLog.d("Unity calls the android onRegisterSuperProperty method with Double value ...");
        // The double parsing rules match saveTrackWithEventNameDoubleValue.
        Yodo1Analytics.onRegisterSuperProperty(activity, key, Double.parseDouble(value));
    }

    public static void onUnregisterSuperProperty(String key) {
        YLog.d("Unity calls the android onUnregisterSuperProperty method ...");
        // Removal is keyed only by name, against the stored activity.
        Yodo1Analytics.onUnregisterSuperProperty(activity, key);
    }

    public static String onGetSuperProperty(String key) {
        YLog.d("Unity calls the android onGetSuperProperty method ...");
        // Returns whatever Yodo1Analytics gives for this key and stored activity, passed back
        // unchanged.
        return Yodo1Analytics.onGetSuperProperty(activity, key);
    }

    public static String onGetSuperPropertys() {
        YLog.d("Unity calls the android onGetSuperPropertys method ...");
        // The result string comes straight from Yodo1Analytics, and no JSON handling happens here.
        return Yodo1Analytics.onGetSuperPropertys(activity);
    }

    public static void onClearSuperProperties() {
        YLog.d("Unity calls the android onClearSuperProperties method ...");
        // Uses the stored activity, so calling it before initSDK passes null.
        Yodo1Analytics.onClearSuperProperties(activity);
    }

    public static void onSetGACustomDimension01(String category){
        YLog.d("Unity calls the android onSetGACustomDimension01 method ...");
        // Sets a single value for dimension 01 directly, while initSDK supplies lists for the same
        // numbering through Yodo1GASetting.
        Yodo1Analytics.setCustomDimension01(category);
    }

    public static void onSetGACustomDimension02(String label){
        YLog.d("Unity calls the android onSetGACustomDimension02 method ...");
        // Forwards label unchanged for dimension 02.
        Yodo1Analytics.setCustomDimension02(label);
    }

    public static void onSetGACustomDimension03(String label){
        YLog.d("Unity calls the android onSetGACustomDimension03 method ...");
        // Forwards label unchanged for dimension 03.
        Yodo1Analytics.setCustomDimension03(label);
    }
}
