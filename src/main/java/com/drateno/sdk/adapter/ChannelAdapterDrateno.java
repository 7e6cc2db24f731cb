/*
 * Channel adapter that replaces only the UI adapter, with UIAdapterDrateno, and keeps the base
 * class's default basic adapter.
 */
package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.function.UIAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterDrateno;

/**
 * SDK自有渠道"Drateno"
 */
public class ChannelAdapterDrateno extends ChannelAdapterBase {
    private final UIAdapterBase uiAdapter = new UIAdapterDrateno();

    @Override
    public UIAdapterBase getUIAdapter() {
        return uiAdapter;
    }
}
