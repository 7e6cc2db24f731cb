/*
 * Lazily created singleton that maps share codes to share adapters. It registers only the system
 * share adapter, under the code that adapter reports.
 */
package com.drateno.share;

import com.drateno.share.adapter.ShareAdapterAndroidSystem;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享插件表，按分享代码("TXWX"、"WECHAT"、"AndroidSystem"、"SINA")取插件。
 * 本库只带系统分享"AndroidSystem"，其他代码返回null，由ShareAdapterBase.shareTo退而求其次。
 */
public class Yodo1ShareAdapterFactory {
    private static Yodo1ShareAdapterFactory instance;

    /** 分享代码 -> 插件 */
    final Map<String, ShareAdapterBase> adapters = new HashMap<String, ShareAdapterBase>();

    /**
     * synchronized, so two threads making the first call at the same time still create a single
     * instance.
     */
    public static synchronized Yodo1ShareAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1ShareAdapterFactory();
        }
        return instance;
    }

    private Yodo1ShareAdapterFactory() {
        ShareAdapterBase system = new ShareAdapterAndroidSystem();
        // The map key comes from the adapter's own getShareCode, so lookups have to match whatever
        // that method returns.
        adapters.put(system.getShareCode(), system);
    }

    /**
     * @return 该代码的插件，没有引入时为null
     */
    public ShareAdapterBase getShareAdapter(String shareCode) {
        // An unknown code, or a null one, returns null, since a HashMap lookup accepts a null key.
        return adapters.get(shareCode);
    }
}
