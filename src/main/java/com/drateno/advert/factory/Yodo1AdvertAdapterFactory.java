package com.drateno.advert.factory;

import android.content.Context;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建并持有广告平台适配器，以小写的平台代码为键。适配器类名为
 * com.drateno.advert.adapter.AdvertAdapter + 代码；没有打包的平台跳过。第一次使用时自动创建。
 */
public class Yodo1AdvertAdapterFactory {
    private static final String TAG = "[Yodo1AdvertAdapterFactory] ";
    private static final String ADAPTER_PREFIX = "com.drateno.advert.adapter.AdvertAdapter";
    private static final String[] ADVERT_CODES = {"gdt", "toutiao"};

    private static Yodo1AdvertAdapterFactory instance;
    private final Map<String, AdapterAdvertBase> adapters = new HashMap<>();
    private boolean loaded;

    public static synchronized Yodo1AdvertAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1AdvertAdapterFactory();
        }
        return instance;
    }

    /**
     * 创建还没有的适配器
     */
    public synchronized void initAdvertAdapters(Context context) {
        loaded = true;
        for (String code : ADVERT_CODES) {
            if (adapters.get(code) != null) {
                continue;
            }
            try {
                adapters.put(code, (AdapterAdvertBase) Class.forName(ADAPTER_PREFIX + code).newInstance());
            } catch (Exception e) {
                YLog.d(TAG + "no adapter for [" + code + "]: " + e);
            }
        }
    }

    public synchronized Map<String, AdapterAdvertBase> getAdapters() {
        if (!loaded) {
            initAdvertAdapters(null);
        }
        return adapters;
    }
}
