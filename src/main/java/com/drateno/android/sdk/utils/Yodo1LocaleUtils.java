/*
 * Applies a user-chosen app language stored under LOCALE_LANGUAGE in Yodo1SharedPreferences. On
 * Android N and later, attachBaseContext returns a context whose configuration carries that
 * locale. multiLanguage and updateLocale instead change the JVM default locale and update the
 * resources' configuration in place. getLanguageLocale maps short codes to locales, and
 * needUpdateLocale compares the result with the current locale so that resources are updated only
 * when the language, or a requested country, differs.
 */
package com.drateno.android.sdk.utils;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.Locale;

public class Yodo1LocaleUtils {
    public static final String LOCALE_LANGUAGE = "Yodo1LocalLanguage";

    /**
     * Below Android N the context is returned unchanged, and later versions also return it
     * unchanged when no language is stored.
     */
    public static Context attachBaseContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context);
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context) {

        String userLocal = Yodo1SharedPreferences.getString(context, LOCALE_LANGUAGE);
        if (!TextUtils.isEmpty(userLocal)) {
            // An unsupported stored code maps to the current locale, so the resulting context
            // keeps the device language.
            Locale locale = getLanguageLocale(context, userLocal);
            if (locale != null) {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();

                configuration.setLocale(locale);
                configuration.setLocales(new LocaleList(locale));
                // createConfigurationContext leaves the original context as it is; only the
                // returned context resolves resources in the new locale.
                context = context.createConfigurationContext(configuration);
            }
        }

        return context;
    }

    /**
     * With no stored language this does nothing; otherwise it takes the updateLocale path on the
     * application's resources.
     */
    public static void multiLanguage(Application application){
        String userLocal = Yodo1SharedPreferences.getString(application, LOCALE_LANGUAGE);
        YLog.d("Yodo1LocaleUtils, onCreate ... : " + userLocal);
        if (!TextUtils.isEmpty(userLocal)) {
            YLog.d("Yodo1LocaleUtils, onCreate ...userLocal : " + userLocal);
            Yodo1LocaleUtils.updateLocale(application, userLocal);
        }
    }

    //获取当前设备默认语言
    public static Locale getCurrentLocale(Context pContext) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the configuration holds a locale list whose first entry is the
            // preferred locale.
            locale = pContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = pContext.getResources().getConfiguration().locale;
        }
        YLog.d("Yodo1LocaleUtils, 获取当前设备默认语言 : " + locale.getLanguage());
        return locale;
    }

    /**
     *  更新语言
     */
    public static void updateLocale(Context pContext, String language) {
        // Resolved before the check; an empty language still maps to the current locale, but
        // needUpdateLocale then returns false and nothing changes.
        Locale localeLanguage = getLanguageLocale(pContext, language);

        if(needUpdateLocale(pContext, language)){
            //修改语言
            Locale.setDefault(localeLanguage);
            Resources resources = pContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // setLocale exists from API 17; older versions assign the locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(localeLanguage);
            } else {
                config.locale = localeLanguage;
            }
            resources.updateConfiguration(config, dm);
            YLog.d("Yodo1LocaleUtils, 已经升级到目标语言 ... : " + localeLanguage.getLanguage());
        }
    }

    /**
     * 判断是否需要修改语言
     * @param pContext
     * @param language
     * @return
     */
    public static boolean needUpdateLocale(Context pContext, String language){
        //语言不为空，且当前语言不是想要的语言，则返回true。想要的区域标识带有地区时(如zh为zh_CN，zh-hant为zh_TW)地区也要相同
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        Locale current = getCurrentLocale(pContext);
        Locale wanted = getLanguageLocale(pContext, language);
        // Example: with current zh_TW and "zh" wanted (zh_CN), the languages match but the
        // requested country CN differs, so the result is true; with "en" wanted (no country) and
        // current en_US the result is false.
        return !current.getLanguage().equals(wanted.getLanguage())
                || (!TextUtils.isEmpty(wanted.getCountry()) && !current.getCountry().equals(wanted.getCountry()));
    }

    /**
     * 获取相应的区域标识
     * @param context
     * @param language
     * @return
     */
    public static Locale getLanguageLocale(Context context, String language) {
        Locale locale;
        // "zh", "zh-hant", "de" and "fr" carry a country, so they also force the region; the other
        // codes are language-only, and unknown codes fall back to the current locale so they never
        // trigger an update.
        switch (language) {
            case "zh":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "zh-hant":
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "en":
                locale = Locale.ENGLISH;
                break;
            case "ja":
                locale = Locale.JAPANESE;
                break;
            case "ko":
                locale = Locale.KOREAN;
                break;
            case "de":
                locale = Locale.GERMANY;
                break;
            case "fr":
                locale = Locale.FRANCE;
                break;
            case "it":
                locale = Locale.ITALIAN;
                break;
            case "ar":
                locale = new Locale("ar");
                break;
            case "es":
                locale = new Locale("es");
                break;
            case "in":
                locale = new Locale("in");
                break;
            case "pt":
                locale = new Locale("pt");
                break;
            case "ru":
                locale = new Locale("ru");
                break;
            case "tr":
                locale = new Locale("tr");
                break;
            default:
                locale = Yodo1LocaleUtils.getCurrentLocale(context);
                break;
        }
        return locale;
    }
}
