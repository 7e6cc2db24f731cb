/*
 * Reports whether the active network is connected, and what type it is, through
 * ConnectivityManager.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检查
 */
public class Yodo1NetWorkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null here, and both public methods treat that as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的类型(ConnectivityManager.TYPE_*)，1为WIFI，没有连接返回-1
     */
    public static int getConnectedType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // For example, a connected Wi-Fi network returns 1, mobile data returns 0 (TYPE_MOBILE),
        // and no connection returns -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
