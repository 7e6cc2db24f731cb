package com.drateno.sdk.adapter;

import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道适配器工厂：渠道号code对应类com.drateno.sdk.adapter.ChannelAdapter&lt;code&gt;
 * (如自有渠道"Drateno"为ChannelAdapterDrateno)，没有该类的渠道返回null
 */
public class ChannelAdapterFactory {
    private static final String TAG = "[ChannelAdapterFactory] ";
    private static final String ADAPTER_CLASS_PREFIX = "com.drateno.sdk.adapter.ChannelAdapter";

    private static ChannelAdapterFactory instance;

    /** 已查找过的渠道，找不到的渠道存null */
    private final Map<String, ChannelAdapterBase> adapters = new HashMap<String, ChannelAdapterBase>();

    public static synchronized ChannelAdapterFactory getInstance() {
        if (instance == null) {
            instance = new ChannelAdapterFactory();
        }
        return instance;
    }

    public synchronized ChannelAdapterBase getChannelAdapter(String channelCode) {
        if (TextUtils.isEmpty(channelCode)) {
            return null;
        }
        // containsKey rather than get, so a cached null counts as looked up and reflection is not
        // retried.
        if (adapters.containsKey(channelCode)) {
            return adapters.get(channelCode);
        }
        ChannelAdapterBase adapter = null;
        try {
            // The class name is the prefix plus the code as given, e.g. "Drateno" gives
            // ChannelAdapterDrateno; it needs a public no-arg constructor.
            adapter = (ChannelAdapterBase) Class.forName(ADAPTER_CLASS_PREFIX + channelCode).newInstance();
        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "no channel adapter for " + channelCode);
        } catch (Exception e) {
            YLog.e(TAG + "cannot create channel adapter for " + channelCode + ": " + e);
        }
        // Failures are cached as null too, so a later call with the same code returns null at
        // once.
        adapters.put(channelCode, adapter);
        return adapter;
    }
}
