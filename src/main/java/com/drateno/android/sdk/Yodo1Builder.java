/*
 * Process-wide singleton that holds the channel codes read at startup. init loads the properties,
 * reads both codes, then initializes the online-config and OPS singletons with the same appKey.
 * Until init runs, both codes are empty strings.
 */
package com.drateno.android.sdk;

import android.content.Context;

import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SdkUtils;

/**
 * SDK的启动与全局状态：渠道号、发行渠道号、闪屏是否已显示
 */
public class Yodo1Builder {
    private static Yodo1Builder instance;

    public boolean splashIsLaunch = false;
    private String channelCode = "";
    private String publishChannelCode = "";

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized Yodo1Builder getInstance() {
        if (instance == null) {
            instance = new Yodo1Builder();
        }
        return instance;
    }

    /**
     * SDK启动：读取drateno_games_config，设置渠道号和发行渠道号
     */
    public void init(Context context, String appKey) {
        Yodo1PropertiesUtils.getInstance().initProperties(context);
        channelCode = Yodo1SdkUtils.getChannelCode(context);
        publishChannelCode = Yodo1SdkUtils.getPublishCode(context);
        Yodo1OnlineConfig.getInstance().init(context, appKey);
        Yodo1OPSBuilder.getInstance().init(context, appKey);
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getPublishChannelCode() {
        return publishChannelCode;
    }
}
