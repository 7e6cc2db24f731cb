/*
 * Base channel adapter that hands out one UI adapter and one basic adapter per instance, both with
 * default behavior. A subclass replaces either one by overriding its getter.
 */
package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;

/**
 * 渠道适配器基类，按功能提供子适配器；子类需有无参构造函数(由ChannelAdapterFactory创建)
 */
public abstract class ChannelAdapterBase {
    private final UIAdapterBase uiAdapter = new UIAdapterBase();
    private final BasicAdapterBase basicAdapter = new BasicAdapterBase();

    /**
     * 渠道UI：退出、更多游戏、社区、渠道闪屏
     */
    public UIAdapterBase getUIAdapter() {
        return uiAdapter;
    }

    /**
     * 闪屏界面生命周期
     */
    public BasicAdapterBase getBasicAdapter() {
        return basicAdapter;
    }
}
