/*
 * Exercises Yodo1LocaleUtils, which reads a language tag saved in Yodo1SharedPreferences under
 * LOCALE_LANGUAGE and applies it to a context's configuration. attachBaseContext does this by
 * returning a wrapped context, while multiLanguage updates the context itself and also the JVM
 * default locale. getLanguageLocale maps a tag to a Locale, falling back to US, and
 * needUpdateLocale compares a tag against the current configuration.
 */
package com.drateno.android.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Yodo1LocaleUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured per test because multiLanguage changes Locale.getDefault(), which is JVM-wide and
     * would otherwise carry over into later tests.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreDefault() {
        Locale.setDefault(defaultLocale);
    }

    private static Locale localeOf(Context context) {
        // Reads the first locale in the configuration's list, which is the one resources resolve
        // against.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void savedLanguageAppliedByAttachBaseContext() {
        // With nothing saved, the same context comes back unchanged. After "ja" is saved, a
        // different context carrying Japanese is returned.
        assertSame(app, Yodo1LocaleUtils.attachBaseContext(app));
        Yodo1SharedPreferences.put(app, Yodo1LocaleUtils.LOCALE_LANGUAGE, "ja");
        assertEquals(Locale.JAPANESE, localeOf(Yodo1LocaleUtils.attachBaseContext(app)));
    }

    @Test
    public void savedLanguageAppliedByMultiLanguage() {
        Yodo1LocaleUtils.multiLanguage(app);
        // With no saved language, the configuration keeps Robolectric's default English.
        assertEquals("en", localeOf(app).getLanguage());
        Yodo1SharedPreferences.put(app, Yodo1LocaleUtils.LOCALE_LANGUAGE, "zh-hant");
        Yodo1LocaleUtils.multiLanguage(app);
        assertEquals(Locale.TRADITIONAL_CHINESE, localeOf(app));
        // The saved tag also becomes the process default locale, which restoreDefault undoes after
        // the test.
        assertEquals(Locale.TRADITIONAL_CHINESE, Locale.getDefault());
    }

    @Test
    public void languageLocaleMappingAndFallback() {
        assertEquals(Locale.SIMPLIFIED_CHINESE, Yodo1LocaleUtils.getLanguageLocale(app, "zh"));
        assertEquals(Locale.GERMANY, Yodo1LocaleUtils.getLanguageLocale(app, "de"));
        assertEquals(new Locale("in"), Yodo1LocaleUtils.getLanguageLocale(app, "in"));
        assertEquals(new Locale("tr"), Yodo1LocaleUtils.getLanguageLocale(app, "tr"));
        // Unknown tags such as "xx" fall back to Locale.US, while "in" and "tr" map to
        // language-only locales with no region.
        assertEquals(Locale.US, Yodo1LocaleUtils.getLanguageLocale(app, "xx"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void needUpdateLocaleComparesLanguageAndRegion() {
        // On a zh-CN device, an empty tag and plain "zh" need no change, since "zh" maps to
        // Simplified Chinese with region CN. "zh-hant" differs in region and "en" differs in
        // language.
        assertFalse(Yodo1LocaleUtils.needUpdateLocale(app, ""));
        assertFalse(Yodo1LocaleUtils.needUpdateLocale(app, "zh"));
        assertTrue(Yodo1LocaleUtils.needUpdateLocale(app, "zh-hant"));
        assertTrue(Yodo1LocaleUtils.needUpdateLocale(app, "en"));
        // a device in Traditional Chinese is switched to the saved Simplified Chinese
        RuntimeEnvironment.setQualifiers("zh-rTW");
        // Once the qualifiers say zh-TW, "zh-hant" matches the configuration and needs no update.
        assertFalse(Yodo1LocaleUtils.needUpdateLocale(app, "zh-hant"));
        Yodo1SharedPreferences.put(app, Yodo1LocaleUtils.LOCALE_LANGUAGE, "zh");
        Yodo1LocaleUtils.multiLanguage(app);
        assertEquals(Locale.SIMPLIFIED_CHINESE, localeOf(app));
    }
}
