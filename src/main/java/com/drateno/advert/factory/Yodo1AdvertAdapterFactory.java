/*
 * Process-wide singleton that holds one adapter per platform in a map keyed by the codes "gdt" and
 * "toutiao".
 */
package com.drateno.advert.factory;

import android.content.Context;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.adapter.AdvertAdaptergdt;
import com.drateno.advert.adapter.AdvertAdaptertoutiao;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建并持有广告平台适配器，以小写的平台代码为键。第一次使用时自动创建。
 */
public class Yodo1AdvertAdapterFactory {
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
        // loaded is set first, and adapters are added only when absent, so repeated calls keep the
        // same instances along with their flags and saved callbacks; the context is not used.
        loaded = true;
        if (adapters.get("gdt") == null) {
            adapters.put("gdt", new AdvertAdaptergdt());
        }
        if (adapters.get("toutiao") == null) {
            adapters.put("toutiao", new AdvertAdaptertoutiao());
        }
    }

    /**
     * Returns the live map rather than a copy, and creates the adapters on first use.
     */
    public synchronized Map<String, AdapterAdvertBase> getAdapters() {
        if (!loaded) {
            initAdvertAdapters(null);
        }
        return adapters;
    }
}
