/*
 * Lazily created singleton that, when constructed, tries to load one adapter per DMPType by
 * reflection and keeps them in enum declaration order. Each code gets an entry even when loading
 * fails, so the map always has one key per DMPType, and callers must skip null values.
 */
package com.drateno.android.dmp;

import com.drateno.sdk.kit.YLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计适配器工厂：键为DMPType的名字，值为适配器，没有该平台的模块时为null。
 * 首次使用时按类名 com.drateno.plugin.dmp.&lt;code小写&gt;.Yodo1AnalyticsFor&lt;code&gt; 加载
 */
public class Yodo1AnalyticsAdapterFactory {
    private static final String TAG = "[Yodo1AnalyticsAdapterFactory] ";
    private static Yodo1AnalyticsAdapterFactory instance;

    private final Map<String, AdapterAnalyzeBase> adapters = new LinkedHashMap<String, AdapterAnalyzeBase>();

    public static synchronized Yodo1AnalyticsAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsAdapterFactory();
        }
        return instance;
    }

    private Yodo1AnalyticsAdapterFactory() {
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            String code = type.name();
            // For the code "GameAnalytics" this builds
            // com.drateno.plugin.dmp.gameanalytics.Yodo1AnalyticsForGameAnalytics.
            String className = "com.drateno.plugin.dmp." + code.toLowerCase() + ".Yodo1AnalyticsFor" + code;
            AdapterAnalyzeBase adapter = null;
            try {
                // The class needs a no-argument constructor. Any other failure, including a
                // ClassCastException when the class is not an AdapterAnalyzeBase, is logged and
                // leaves the entry null.
                adapter = (AdapterAnalyzeBase) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                YLog.d(TAG + "no adapter for " + code);
            } catch (Exception e) {
                YLog.d(TAG + "adapter " + className + " failed to load", e);
            }
            adapters.put(code, adapter);
        }
    }

    /**
     * 所有统计适配器，不为null
     */
    public Map<String, AdapterAnalyzeBase> getAdapters() {
        // Returns the live map itself, not a copy.
        return adapters;
    }
}
