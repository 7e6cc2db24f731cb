/*
 * Routes game UI requests (exit, more games, community) to the UI adapter of the current channel,
 * and runs a user-consent flow that fetches license settings from a server and shows an age or
 * agreement dialog. The single lazily created instance holds no state of its own. Persistent state
 * is the age, license versions and links kept in shared preferences under the public key fields.
 * dialogShowUserConsent or dialogShowUserConsent2 read the stored values and call
 * getOnlineUserConsent. They then answer at once or open dialogShowAgeConsent or
 * dialogShowPloicyAgreement, whose confirm buttons store the accepted versions and report through
 * the callback.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1LicenseCallback;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.utils.YPrivacyUtils;
import com.drateno.android.sdk.utils.Yodo1LocaleUtils;
import com.drateno.android.sdk.view.seekbar.OnRangeChangedListener;
import com.drateno.android.sdk.view.seekbar.RangeSeekBar;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.ToastUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * UI辅助类
 */
public class Yodo1UIHelper {
    /**
     * 单例
     */
    private static Yodo1UIHelper instance;

    /**
     * Shared-preferences key for the age the user picked, stored as a decimal string such as "18"
     * and parsed back with Integer.valueOf.
     */
    public static String USERCONTENT_AGE = "drateno_usercontent_age";
    /**
     * Key for the terms version accepted at the last confirm; dialogShowUserConsent2 compares it
     * with the server's term_version to decide whether the agreement dialog is needed again.
     */
    public static String TERMSAGREEMENT = "drateno_terms_version";
    /**
     * Key for the terms link stored alongside the version on confirm; only written in the shown
     * code.
     */
    public static String TERMSAGREEMENT_LINK = "drateno_terms_link";
    /**
     * Key for the accepted privacy version, compared with the server's privacy_version in the same
     * way as the terms version.
     */
    public static String PLOICYAGREEMENT = "drateno_policy_version";
    public static String PLOICYAGREEMENT_LINK = "drateno_policy_link";
    /**
     * Key read by dialogShowUserConsent2: any non-empty value sends the user straight to the
     * agreement dialog, ahead of the open_switch and age checks.
     */
    public static String PLOICYAGREEMENT2 = "drateno_policy_agreement";

    /**
     * 私有构造函数
     */
    private Yodo1UIHelper() {

    }

    /**
     * 获取Util实例
     *
     * @return
     */
    public static Yodo1UIHelper getInstance() {
        // Lazy creation on first call; the instance has no fields, so every call uses the same
        // stateless helper.
        if (instance == null) {
            instance = new Yodo1UIHelper();
        }
        return instance;
    }

    /**
     * 退出
     *
     * @param activity
     */
    public void exit(final Activity activity, final ChannelSDKCallback callback) {
        YLog.i("Yodo1UIHelper, exit call ...");
        // The adapter lookup and its exit dialog run on the UI thread, so exit may be called from
        // any thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final String channelCode = Yodo1Builder.getInstance().getChannelCode();

                // The adapter is looked up on each call by the current channel code, so a channel
                // switch takes effect without re-creating this helper.
                UIAdapterBase uiAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode).getUIAdapter();
                // Without a UI adapter nothing runs.
                if (uiAdapterBase != null) {
                    uiAdapterBase.exit(activity, new ChannelSDKCallback() {

                        @Override
                        public void onResult(final int status, final int ret, final String msg) {
                            // Only status decides the outcome below; the adapter's error code and
                            // message are logged and not passed on.
                            YLog.i("Yodo1UIHelper, exit callback, status = " + status + ", errorCode = " + ret + ", params = " + msg);

                            // Status 1 from the channel adapter ends in status 1 to the caller,
                            // and any other status becomes 2, both with code 0 and an empty
                            // message.
                            if (status == 1) {
                                //分包退出时判断是否需要手动调用CMCC的退出逻辑
                                if (!"CMCC".equals(channelCode)) {
                                    ChannelAdapterBase channelBase = ChannelAdapterFactory.getInstance().getChannelAdapter("CMCC");
                                    if (channelBase != null) {
                                        YLog.i("Yodo1UIHelper, 退出时检测到渠道为CMCC, 将执行移动退出逻辑");
                                        UIAdapterBase uiAdapterBaseCmcc = channelBase.getUIAdapter();
                                        if (uiAdapterBaseCmcc != null) {
                                            // The caller's own callback is handed to that second
                                            // adapter's exit, so its result reaches the caller
                                            // directly.
                                            uiAdapterBaseCmcc.exit(activity, callback);
                                            // A Handler created here binds to the UI thread's
                                            // looper, since this runs inside runOnUiThread, and
                                            // posts a status-1 result to the caller 500 ms later.
                                            new Handler().postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    callback.onResult(1, 0, "");
                                                }
                                            }, 500);
                                        }
                                    } else {
                                        // No adapter under the fixed code, so the first adapter's
                                        // success is reported at once.
                                        YLog.i("找不到CMCC渠道引入");
                                        callback.onResult(1, 0, "");
                                    }
                                } else {
                                    callback.onResult(1, 0, "");
                                }

                            } else {
                                callback.onResult(2, 0, "");
                            }
                        }

                    });
                }
            }
        });
    }

    /**
     * 更多游戏
     *
     * @param activity
     */
    public void moreGame(final Activity activity) {
        YLog.i("Yodo1UIHelper, moreGame call ...");
        // Fire and forget: the channel adapter shows its own screen and no result comes back.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIAdapterBase uiAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode()).getUIAdapter();
                if (uiAdapterBase != null) {
                    uiAdapterBase.moreGame(activity);
                }
            }


        });
    }

    /**
     * 检查渠道是否支持更多游戏接口
     *
     * @return true-支持，false-不支持
     */
    public boolean hasMoreGame() {
        // Unlike the dialog methods, this check runs synchronously on the caller's thread and
        // returns false when the channel has no UI adapter.
        YLog.i("Yodo1UIHelper, hasMoreGame call ...");
        UIAdapterBase uiAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode()).getUIAdapter();
        if (uiAdapterBase != null) {
            return uiAdapterBase.hasMoreGame();
        }
        return false;
    }

    /**
     * 社区
     *
     * @param activity
     */
    public void openCommunity(final Activity activity, final ChannelSDKCallback callback) {
        YLog.i("Yodo1UIHelper, openCommunity call ...");
        // The callback is handed unchanged to the adapter, which alone decides when and with what
        // it is called.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UIAdapterBase uiAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode()).getUIAdapter();
                if (uiAdapterBase != null) {
                    uiAdapterBase.openCommunity(activity, callback);
                }
            }

        });
    }

    /**
     * 检查渠道是否支持社区接口
     *
     * @return true-支持，false-不支持
     */
    public boolean hasCommunity() {
        // Same synchronous lookup as hasMoreGame, answering false when there is no UI adapter.
        YLog.i("Yodo1UIHelper, hasCommunity call ...");
        UIAdapterBase uiAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode()).getUIAdapter();
        if (uiAdapterBase != null) {
            return uiAdapterBase.hasCommunity();
        }
        return false;
    }

    /**
     * this method fetches the online user license config
     *
     * @param: appKey   app key
     * @param: mContext Context
     * @param: callback callback with open_switch, limit age and license links/versions
     */
    public void getOnlineUserConsent(String appKey, final Context mContext, final Yodo1UserContentCallback callback) {
        // The request URL comes from the basic config properties under "user_license_url".
        final String onlineConfigUrl = Yodo1PropertiesUtils.getInstance().getBasicConfigValue("user_license_url");
        JSONObject dataJson = new JSONObject();
        try {
            // Timestamp in milliseconds as a decimal string; the same string goes into both the
            // signature and the request body.
            String mTimestamp = "" + System.currentTimeMillis();
            // Signature input is the plain concatenation appKey + SDK version + publish code +
            // timestamp + a fixed suffix, with no separators, and is then MD5-encoded.
            String mSignSourch = appKey
                    + Yodo1SdkUtils.getSdkVersion(mContext)
                    + Yodo1SdkUtils.getPublishCode(mContext)
                    + mTimestamp
                    + "YOUR_SIGN_SALT";

            String mSign = MD5EncodeUtil.MD5Encode(mSignSourch);

            dataJson.put("game_appkey", appKey);
            dataJson.put("game_version", SysUtils.getVersionName(mContext));
            dataJson.put("channel_code", Yodo1Builder.getInstance().getPublishChannelCode());
            dataJson.put("sdk_version", Yodo1SdkUtils.getSdkVersion(mContext));
            dataJson.put("sdk_type", Yodo1SdkUtils.getSdkType(mContext));
            dataJson.put("timestamp", mTimestamp);
            dataJson.put("sign", mSign);

        } catch (JSONException e) {
            YLog.d("getOnlineUserConsent", e);
        }

        // The listener is given a null argument; its result arrives through onSuccess or onFailure
        // below.
        Yodo1HttpManage.getInstance().post(onlineConfigUrl, dataJson, new HttpStringListener(null) {
            @Override
            public void onSuccess(int code, String result, JSONObject jsonData) {
                // An answer without "data" or its "license_info" is handled as a failed request.
                JSONObject data = jsonData.optJSONObject("data");
                if (data == null || data.optJSONArray("license_info") == null) {
                    onFailure(code, result);
                    return;
                }
                // Missing fields fall back to optInt and optBoolean defaults: age limit 0, switch
                // false.
                int child_age_limit = data.optInt("child_age_limit");
                boolean open_switch = data.optBoolean("open_switch");
                JSONArray license_infos = data.optJSONArray("license_info");
                String license_info_term = "";
                String license_term_version = "";
                String license_info_privacy = "";
                String license_privacy_version = "";
                // Entries named "default" give the terms link and version, and "privacy" gives the
                // privacy ones. A later entry with the same name overwrites an earlier one, and
                // other names are ignored.
                for (int i = 0; i < license_infos.length(); i++) {
                    JSONObject license_info = null;
                    try {
                        license_info = license_infos.getJSONObject(i);
                    } catch (Exception e) {
                        YLog.d("getOnlineUserConsent", e);
                    }
                    // Entries that are not JSON objects are logged and skipped.
                    if (license_info == null) continue;
                    String licenseName = license_info.optString("license_name");
                    JSONObject urlInfo;
                    if (licenseName.equals("default")) {
                        license_term_version = license_info.optString("license_version");
                        urlInfo = license_info.optJSONObject("links");
                        // Link choice by locale: region TW or HK reads the "zh-hant" key, any
                        // other locale reads its language code (English reads "en"), and an empty
                        // result falls back to the "default" key.
                        String country = Yodo1LocaleUtils.getCurrentLocale(mContext).getCountry();

                        if (country.equals("TW") || country.equals("HK")) {
                            license_info_term = urlInfo.optString("zh-hant");
                        } else {
                            license_info_term = urlInfo.optString(Yodo1LocaleUtils.getCurrentLocale(mContext).getLanguage());
                        }
                        if (TextUtils.isEmpty(license_info_term))
                            license_info_term = urlInfo.optString("default");
                    }

                    if (licenseName.equals("privacy")) {
                        license_privacy_version = license_info.optString("license_version");
                        urlInfo = license_info.optJSONObject("links");

                        String country = Yodo1LocaleUtils.getCurrentLocale(mContext).getCountry();

                        if (country.equals("TW") || country.equals("HK")) {
                            license_info_privacy = urlInfo.optString("zh-hant");
                        } else {
                            license_info_privacy = urlInfo.optString(Yodo1LocaleUtils.getCurrentLocale(mContext).getLanguage());
                        }
                        if (TextUtils.isEmpty(license_info_privacy))
                            license_info_privacy = urlInfo.optString("default");

                    }
                }
                // An empty license array reports the same empty links and versions that the loop
                // leaves untouched.
                if (license_infos.length() == 0) {
                    // The age argument is always 0 from this method; only the dialogs supply a
                    // real age.
                    callback.onResult(open_switch, 0, child_age_limit,
                            "",
                            "",
                            "",
                            ""
                    );
                } else {
                    callback.onResult(open_switch, 0, child_age_limit,
                            license_info_term,
                            license_term_version,
                            license_info_privacy,
                            license_privacy_version
                    );
                }
            }

            // Also reached from onSuccess when "data" or "license_info" is missing.
            @Override
            public void onFailure(int error_code, String msg) {
                String license_info_term = YPrivacyUtils.getTermsLicense(mContext);
                String license_info_privacy = YPrivacyUtils.getPrivacyLicense(mContext);
                // Offline fallback: consent switched on, age limit 16, both versions "1.0", and
                // the locally provided default terms and privacy links.
                callback.onResult(true, 0, 16, license_info_term, "1.0", license_info_privacy, "1.0");
            }
        });

    }


    /**
     * 显示用户协议，以年龄结果回调
     *
     * @param appkey
     * @param mContext
     * @param callback
     */
    public void dialogShowUserConsent(String appkey, final Context mContext, final Yodo1LicenseCallback callback) {
        // Adapts the full consent result to a license callback with three values: the age, a flag
        // and a constant true.
        dialogShowUserConsent2(appkey, mContext, new Yodo1UserContentCallback() {
            @Override
            public void onResult(boolean open_switch, int age, int limitAge, String term, String term_version, String privacy, String privacy_version) {
                if (open_switch) {
                    // The age must exceed the limit for the flag to be false. With limit 16, age
                    // 17 gives false and age 16 gives true.
                    if (age > limitAge)
                        callback.onResult(age, false, true);
                    else
                        callback.onResult(age, true, true);
                } else {
                    // With the switch off, age 100 is reported and the flag is false.
                    callback.onResult(100, false, true);
                }
            }
        });

    }


    /**
     * this method is show UserContent Dialog for ChannelSDK
     *
     * @param: appkey   app key
     * @param: mContext Context
     * @param: callback callback,include open_switch age
     */
    public void dialogShowUserConsent2(String appkey, final Context mContext, final Yodo1UserContentCallback callback) {
        // All four stored values are read once, before the network request, so the decision below
        // uses this snapshot and not values written while the request is in flight.
        final String local_age = Yodo1SharedPreferences.getString(mContext, USERCONTENT_AGE);
        final String local_terms_version = Yodo1SharedPreferences.getString(mContext, TERMSAGREEMENT);
        final String local_privacy_version = Yodo1SharedPreferences.getString(mContext, PLOICYAGREEMENT);
        final String local_terms_old = Yodo1SharedPreferences.getString(mContext, PLOICYAGREEMENT2);
        getOnlineUserConsent(appkey, mContext, new Yodo1UserContentCallback() {
            @Override
            public void onResult(boolean open_switch, int age, int limitAge, String term, String term_version, String privacy, String privacy_version) {
                YLog.d("Yodo1UIHelper getOnlineUserConsent open_switch: " + open_switch);
                YLog.d("Yodo1UIHelper getOnlineUserConsent age: " + age);
                YLog.d("Yodo1UIHelper getOnlineUserConsent limitAge: " + limitAge);
                YLog.d("Yodo1UIHelper getOnlineUserConsent license_info_term: " + term);
                YLog.d("Yodo1UIHelper getOnlineUserConsent license_info_privacy: " + privacy);
                YLog.d("Yodo1UIHelper getOnlineUserConsent license_term_version: " + term_version);
                YLog.d("Yodo1UIHelper getOnlineUserConsent license_privacy_version: " + privacy_version);

                // A stored value under PLOICYAGREEMENT2 always leads to the agreement dialog, even
                // when the server turns the switch off.
                if (!TextUtils.isEmpty(local_terms_old)) {
                    dialogShowPloicyAgreement(mContext, limitAge, term, term_version, privacy, privacy_version, callback);
                } else {
                    if (open_switch) {
                        // No stored age means this is the first consent, so the age dialog
                        // collects the age and accepts both licenses in one step.
                        if (TextUtils.isEmpty(local_age)) {
                            dialogShowAgeConsent(mContext, limitAge, term, term_version, privacy, privacy_version, callback);
                        } else {
                            //有age ,检查version
                            int user_age = 100;
                            if (!TextUtils.isEmpty(local_age))
                                user_age = Integer.valueOf(local_age);
                            // An age stored without both versions is reported as-is, without
                            // asking again.
                            if (TextUtils.isEmpty(local_terms_version) || TextUtils.isEmpty(local_privacy_version)) {
                                callback.onResult(true, user_age, limitAge, term, term_version, privacy, privacy_version);
                            } else {
                                // Either version differing from the server, such as stored "1.0"
                                // against online "1.1", reopens the agreement dialog; exact string
                                // equality is required.
                                if (!local_terms_version.equals(term_version) || !local_privacy_version.equals(privacy_version)) {
                                    dialogShowPloicyAgreement(mContext, limitAge, term, term_version, privacy, privacy_version, callback);
                                } else {
                                    callback.onResult(true, user_age, limitAge, term, term_version, privacy, privacy_version);
                                }
                            }
                        }
                    } else {
                        // Switch off: age 100, limit 0 and empty links and versions, without
                        // showing any dialog.
                        callback.onResult(false, 100, 0, "", "", "", "");
                    }
                }


            }
        });


    }

    /**
     * this method is show AgeConsent Dialog for publish Channel
     *
     * @param: mContext        Context
     * @param: limitAge        number of age
     * @param: term            terms link
     * @param: term_version    terms version
     * @param: privacy         privacy link
     * @param: privacy_version privacy version
     * @param: callback        callback for  publish Channel
     */
    public void dialogShowAgeConsent(final Context mContext, final int limitAge, final String term, final String term_version, final String privacy, final String privacy_version, final Yodo1UserContentCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout and view ids are resolved by name through RR at runtime, so the resource
        // names must exist in the host app.
        View v = inflater.inflate(RR.layout(mContext, "drateno_games_dialog_usercontent"), null);
        final TextView uc_age = (TextView) v.findViewById(RR.id(mContext, "drateno_dialog_uc_year"));
        final TextView uc_msg = (TextView) v.findViewById(RR.id(mContext, "drateno_dialog_uc_msg"));
        Button uc_confrim = (Button) v.findViewById(RR.id(mContext, "drateno_dialog_uc_confrim"));
        final Dialog dialog = builder.create();
        // AlertDialog installs its own content when first shown, so the custom view is set only
        // after show() to keep it from being replaced.
        dialog.show();
        dialog.getWindow().setContentView(v);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancelable, so back and outside touches do not close it; only the confirm button can
        // dismiss it.
        dialog.setCancelable(false);
        RangeSeekBar mseekbar = (RangeSeekBar) v.findViewById(RR.id(mContext, "drateno_dialog_uc_seekbar"));
        uc_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" is the initial text, so confirming before moving the slider only shows a
                // toast and keeps the dialog open.
                if (uc_age.getText().toString().equals("0")) {
                    ToastUtils.showToast(mContext, RR.stringTo(mContext, "drateno_string_uc_selectage"));
                } else {
                    dialog.dismiss();
                    int age = Integer.valueOf(uc_age.getText().toString());
                    // The callback runs before the age, versions and links are written, so code
                    // inside the callback that reads these preferences still sees the old values.
                    callback.onResult(true, age, limitAge, term, term_version, privacy, privacy_version);
                    Yodo1SharedPreferences.put(mContext, USERCONTENT_AGE, uc_age.getText().toString());
                    Yodo1SharedPreferences.put(mContext, TERMSAGREEMENT, term_version);
                    Yodo1SharedPreferences.put(mContext, TERMSAGREEMENT_LINK, term);
                    Yodo1SharedPreferences.put(mContext, PLOICYAGREEMENT, privacy_version);
                    Yodo1SharedPreferences.put(mContext, PLOICYAGREEMENT_LINK, privacy);
                }
            }
        });
        // The age text starts at "0", which is the value the confirm check rejects.
        uc_age.setText("0");
        mseekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The left thumb value is rounded to the nearest whole age, so 17.6 is shown as
                // "18"; the right value is ignored.
                uc_age.setText("" + Math.round(leftValue));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // The message must contain both labels. For "Read Terms and Privacy now" with labels
        // "Terms" and "Privacy", the pieces become "Read ", " and " and " now".
        String str_txt = RR.stringTo(mContext, "drateno_string_uc_msg");

        // Labels are trimmed so that surrounding spaces in the resources do not stop them from
        // matching inside the message.
        String str_trems = RR.stringTo(mContext, "drateno_string_protocol_term").trim();
        String str_privacy = RR.stringTo(mContext, "drateno_string_protocol_privacy").trim();

        String textBeforeTerms = "";
        String textAfterTerms = "";
        String textBetweenLinks = "";
        String textAfterPrivacy = "";

        // split takes a regex, so the term label is matched as a pattern. The message must contain
        // it, otherwise partsAroundTerms has one element and reading partsAroundTerms[1] throws.
        String[] partsAroundTerms = str_txt.split(str_trems);
        textBeforeTerms = partsAroundTerms[0];
        textAfterTerms = partsAroundTerms[1];

        // If the privacy label is missing or ends the text, partsAroundPrivacy has one element and
        // textAfterPrivacy stays empty, so nothing trails the privacy link.
        String[] partsAroundPrivacy = textAfterTerms.split(str_privacy);
        textBetweenLinks = partsAroundPrivacy[0];
        if (partsAroundPrivacy.length > 1)
            textAfterPrivacy = partsAroundPrivacy[1];


        // The text is rebuilt in order: text before, terms link, text between, privacy link, then
        // any trailing text.
        uc_msg.setText(textBeforeTerms);

        SpannableString clickString = new SpannableString(str_trems);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // An empty server link falls back to the locally provided terms link.
                String url = TextUtils.isEmpty(term) ? YPrivacyUtils.getTermsLicense(mContext) : term;
                goWebView(mContext, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Red, underlined text marks each label as a link.
                ds.setColor(Color.RED);
                ds.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
                ds.setAntiAlias(true);// 去毛刺
            }
        };
        // The span covers the whole label, so a tap anywhere on it opens the link.
        clickString.setSpan(clickableSpan, 0, clickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        uc_msg.append(clickString);
        uc_msg.append(new SpannableString(textBetweenLinks));

        SpannableString clickString2 = new SpannableString(str_privacy);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // An empty server privacy link falls back to the local privacy link.
                String url = TextUtils.isEmpty(privacy) ? YPrivacyUtils.getPrivacyLicense(mContext) : privacy;
                goWebView(mContext, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
                ds.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
                ds.setAntiAlias(true);// 去毛刺
            }
        };
        clickString2.setSpan(clickableSpan2, 0, clickString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        uc_msg.append(clickString2);
        if (!TextUtils.isEmpty(textAfterPrivacy)) {
            uc_msg.append(textAfterPrivacy);
        }
        // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick;
        // without it the labels only draw as links.
        uc_msg.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes long presses on the message so no other long-press handling
        // runs.
        uc_msg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * this method is show PloicyAgreement for Agree
     */
    public void dialogShowPloicyAgreement(final Context mContext, final int limitAge, final String term, final String term_version, final String privacy, final String
            privacy_version, final Yodo1UserContentCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Set on the builder before create() so the created dialog cannot be cancelled with back
        // or outside touches.
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(RR.layout(mContext, "drateno_games_dialog_agreement"), null);
        final TextView uc_msg = (TextView) v.findViewById(RR.id(mContext, "drateno_dialog_agree_prompt"));
        Button uc_confrim = (Button) v.findViewById(RR.id(mContext, "drateno_dialog_agree_confrim"));
        final Dialog dialog = builder.create();
        // A failure while showing or setting the content is logged and the method returns before
        // the callback or any link text is set up.
        try {
            dialog.show();
            dialog.getWindow().setContentView(v);
            dialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Exception e) {
            YLog.e("Yodo1UIHelper dialog can't,activiy not exist.");
            return;
        }

        uc_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming is the only way out of this dialog; no age is asked and none is
                // written.
                dialog.dismiss();
                // Parses the stored age as an int; with no age stored it is 100, as in
                // dialogShowUserConsent2.
                String local_age = Yodo1SharedPreferences.getString(mContext, USERCONTENT_AGE);
                // The age is read at click time, so an age written after dialogShowUserConsent2
                // took its snapshot is still used.
                int age = TextUtils.isEmpty(local_age) ? 100 : Integer.valueOf(local_age);
                callback.onResult(true, age, limitAge, term, term_version, privacy, privacy_version);
                // Only the versions and links are stored, so the next version comparison in
                // dialogShowUserConsent2 matches until the server changes them.
                Yodo1SharedPreferences.put(mContext, TERMSAGREEMENT, term_version);
                Yodo1SharedPreferences.put(mContext, TERMSAGREEMENT_LINK, term);
                Yodo1SharedPreferences.put(mContext, PLOICYAGREEMENT, privacy_version);
                Yodo1SharedPreferences.put(mContext, PLOICYAGREEMENT_LINK, privacy);
            }
        });
        // Same message resource and split as the age dialog, with the same need for both labels to
        // be present.
        String str_txt = RR.stringTo(mContext, "drateno_string_uc_msg");

        String str_trems = RR.stringTo(mContext, "drateno_string_protocol_term").trim();
        String str_privacy = RR.stringTo(mContext, "drateno_string_protocol_privacy").trim();

        String textBeforeTerms = "";
        String textAfterTerms = "";
        String textBetweenLinks = "";
        String textAfterPrivacy = "";

        // split takes a regex and needs the terms label in the message, otherwise reading
        // partsAroundTerms[1] throws.
        String[] partsAroundTerms = str_txt.split(str_trems);
        textBeforeTerms = partsAroundTerms[0];
        textAfterTerms = partsAroundTerms[1];

        // When the privacy label ends the message, split drops the trailing empty piece and
        // nothing follows the privacy link.
        String[] partsAroundPrivacy = textAfterTerms.split(str_privacy);
        textBetweenLinks = partsAroundPrivacy[0];
        if (partsAroundPrivacy.length > 1)
            textAfterPrivacy = partsAroundPrivacy[1];


        // Built in the same order as in the age dialog: text before, terms link, text between,
        // privacy link, trailing text.
        uc_msg.setText(textBeforeTerms);

        SpannableString clickString = new SpannableString(str_trems);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = TextUtils.isEmpty(term) ? YPrivacyUtils.getTermsLicense(mContext) : term;
                goWebView(mContext, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
                ds.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
                ds.setAntiAlias(true);// 去毛刺
            }
        };
        // The span covers the whole terms label.
        clickString.setSpan(clickableSpan, 0, clickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        uc_msg.append(clickString);
        uc_msg.append(new SpannableString(textBetweenLinks));

        SpannableString clickString2 = new SpannableString(str_privacy);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = TextUtils.isEmpty(privacy) ? YPrivacyUtils.getPrivacyLicense(mContext) : privacy;
                goWebView(mContext, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
                ds.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
                ds.setAntiAlias(true);// 去毛刺
            }

        };
        clickString2.setSpan(clickableSpan2, 0, clickString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        uc_msg.append(clickString2);
        if (!TextUtils.isEmpty(textAfterPrivacy)) {
            uc_msg.append(textAfterPrivacy);
        }

        // Required so taps reach the ClickableSpans.
        uc_msg.setMovementMethod(LinkMovementMethod.getInstance());
        uc_msg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Opens url with an ACTION_VIEW intent, falling back to the local terms link when url is
     * empty.
     */
    private void goWebView(Context mContext, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(TextUtils.isEmpty(url) ? YPrivacyUtils.getTermsLicense(mContext) : url);
        intent.setData(uri);
        try {
            /**
             * 判断是否可以操作
             */
            PackageManager packageManager = mContext.getPackageManager();
            // Starts the intent only if at least one activity can handle it, which avoids an
            // ActivityNotFoundException. Otherwise it only logs.
            List resolveInfo = packageManager.queryIntentActivities(intent, 0);
            if (resolveInfo.size() > 0) {
                mContext.startActivity(intent);
            } else {
                YLog.d("查看隐私信息失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
