/*
 * Reads carrier, device and connection details from the Android telephony and connectivity
 * services, guarding most reads with a Yodo1PermissonUtils.hasPermission check. getOperatorType
 * and getProvidersName both start from the subscriber id: the first maps known prefixes to the
 * CHANNEL_ID constants, and the second returns the id's first five digits. getNetWorkType labels
 * the active connection, calling isFastMobileNetwork for mobile links, and getNetworkType turns
 * that label into a number. The static telephonyManager field is fetched again by several methods
 * on each call, so no method depends on an earlier call having run.
 */
package com.drateno.sdk.kit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/***
 * @Class Yodo1OperatorUtils 运营商工具类
 */
public class Yodo1OperatorUtils {
    private static final String TAG = "Yodo1OperatorUtils";
    /**
     * Shared by getProvidersName, isFastMobileNetwork, getIMEI and getIMSI, each of which fetches
     * it again before use; getOperatorType uses its own local manager instead.
     */
    private static TelephonyManager telephonyManager;
    /**
     * Written only by getProvidersName; getOperatorType declares a local IMSI that hides this
     * field.
     */
    private static String IMSI = "";
    /**
     * Returned for tablets, unknown prefixes and a missing SIM, id or permission; the other ids
     * are 1, 2 and 4, each a distinct bit.
     */
    public static final int CHANNEL_ID_default = 0;
    public static final int CHANNEL_ID_cmcc = 1;
    public static final int CHANNEL_ID_telecom = 2;
    public static final int CHANNEL_ID_unicom = 4;

    /**
     * 获取运营商代码（IMSI 前 5 位）
     */
    @SuppressLint("MissingPermission")
    public static String getProvidersName(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the id is not read, and the length test below then decides the
        // result.
        if (telephonyManager != null && Yodo1PermissonUtils.hasPermission(context, android.Manifest
                .permission.READ_PHONE_STATE)){
            IMSI = telephonyManager.getSubscriberId();
        }
        Log.i(TAG, "IMSI == " + IMSI);
        // A SIM reported as absent, or an IMSI too short to hold the code, gives null.
        if (IMSI != null && IMSI.length() >= 5 && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            // For a 15-digit id such as 460001234567890 this returns 46000.
            return IMSI.substring(0, 5);
        } else {
            return null;
        }
    }

    /**
     * 是否为平板
     */
    public static boolean isTablet(Context context) {
        // Keeps only the size bits of screenLayout; LARGE and XLARGE compare greater or equal and
        // count as tablet, while SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取运营商类型
     */
    @SuppressLint("MissingPermission")
    public static int getOperatorType(Context context) {
        // Tablets skip the SIM lookup entirely and report CHANNEL_ID_default.
        if (isTablet(context)) {// 平板
            return CHANNEL_ID_default;
        }
        TelephonyManager mPhone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String IMSI = null;
        if (mPhone != null && Yodo1PermissonUtils.hasPermission(context, android.Manifest
                .permission.READ_PHONE_STATE)) {
            IMSI = mPhone.getSubscriberId();
        }
        // The length test only rules out an empty id; prefixes are matched with startsWith, so an
        // id shorter than five digits falls through to CHANNEL_ID_default.
        if (IMSI != null && IMSI.length() >= 1 && mPhone.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            // Example: an id starting 46001 fails this test and matches the next one, giving
            // CHANNEL_ID_unicom (4).
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")
                    || IMSI.startsWith("46020")) {
                return CHANNEL_ID_cmcc;
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                return CHANNEL_ID_unicom;
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
                return CHANNEL_ID_telecom;
            } else {
                return CHANNEL_ID_default;
            }
        } else {
            return CHANNEL_ID_default;
        }
    }

    /**
     * 获取网络类型
     */
    public static String getNetWorkType(Context context) {
        // Stays empty when the network is connected but is neither WIFI nor MOBILE.
        String mNetWorkType = "";
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // Without ACCESS_NETWORK_STATE networkInfo stays null and the result is
        // NETWORKTYPE_INVALID, the same as being offline.
        if (manager != null && Yodo1PermissonUtils.hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            networkInfo = manager.getActiveNetworkInfo();
        }
        //如果网络是连接状态
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            //如果是WIFI连接
            if ("WIFI".equalsIgnoreCase(type)) {
                mNetWorkType = "wifi";
                //走数据流量
            } else if ("MOBILE".equalsIgnoreCase(type)) {
                // A non-empty default proxy host labels the mobile link wap before any speed check
                // is made.
                String proxyHost = Proxy.getDefaultHost();
                if (TextUtils.isEmpty(proxyHost)) {
                    if (isFastMobileNetwork(context)) {
                        mNetWorkType = "3g";
                    } else {
                        mNetWorkType = "2g";
                    }
                } else {
                    mNetWorkType = "wap";
                }
            }
        }else {
            mNetWorkType = "NETWORKTYPE_INVALID";
        }
        return mNetWorkType;
    }

    /**
     * Maps the label from getNetWorkType to a number: wifi 100, 3g 3, 2g 2; wap,
     * NETWORKTYPE_INVALID and the empty label match no case and give 0.
     */
    public static int getNetworkType(Context context){
        String net = getNetWorkType(context);
        int mNetWorkType = 0;
        switch (net){
            case "wifi":
                mNetWorkType = 100;
                break;
            case "3g":
                mNetWorkType = 3;
                break;
            case "4g":
                mNetWorkType = 4;
                break;
            case "5g":
                mNetWorkType = 5;
                break;
            case "2g":
                mNetWorkType = 2;
                break;
        }
        return  mNetWorkType;
    }

    // 判断手机网络类型
    private static boolean isFastMobileNetwork(Context context) {
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Starts false, so NETWORK_TYPE_UNKNOWN, any type not listed and a missing
        // TelephonyManager all count as slow, which getNetWorkType reports as 2g.
        boolean mIsFastMobileNetwork = false;
        if (telephonyManager != null) {
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    mIsFastMobileNetwork = false; // ~ 50-100 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    mIsFastMobileNetwork = false; // ~ 14-64 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    mIsFastMobileNetwork = false; // ~ 50-100 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    mIsFastMobileNetwork = true; // ~ 400-1000 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    mIsFastMobileNetwork = true; // ~ 600-1400 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    mIsFastMobileNetwork = false; // ~ 100 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    mIsFastMobileNetwork = true; // ~ 2-14 Mbps
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    mIsFastMobileNetwork = true; // ~ 700-1700 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    mIsFastMobileNetwork = true; // ~ 1-23 Mbps
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    mIsFastMobileNetwork = true; // ~ 400-7000 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    mIsFastMobileNetwork = true; // ~ 1-2 Mbps
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    mIsFastMobileNetwork = true; // ~ 5 Mbps
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    mIsFastMobileNetwork = true; // ~ 10-20 Mbps
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    mIsFastMobileNetwork = false; // ~25 kbps
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    mIsFastMobileNetwork = true; // ~ 10+ Mbps
                    break;
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    break;
                default:
                    break;
            }
        }
        return mIsFastMobileNetwork;
    }

    /**
     * 获取设备IMEI号
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        // Returns an empty string in every failing case: no manager, no READ_PHONE_STATE, an
        // exception from getDeviceId, or a placeholder id that is empty, 0 or fifteen zeros.
        String IMEI = "";

        if (telephonyManager == null) {
            return IMEI;
        }

        if (Yodo1PermissonUtils.hasPermission(context, android.Manifest.permission
                .READ_PHONE_STATE)) {
            try {
                IMEI = telephonyManager.getDeviceId();
                if (TextUtils.isEmpty(IMEI) || "0".equals(IMEI) || "000000000000000".equals
                        (IMEI)) {
                    IMEI = "";
                }
                YLog.d("Android Q 适配无法获取IMEI");
            } catch (Exception ex) {
                IMEI = "";
            }
        }
        return IMEI;
    }

    /**
     * 获取设备IMSI号
     */
    @SuppressLint("MissingPermission")
    public static String getIMSI(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        // Unlike getIMEI, the result is null when the manager is missing or READ_PHONE_STATE is
        // not granted, and empty only for placeholder ids or an exception, so callers must handle
        // both.
        String IMSI = null;
        if (telephonyManager == null) {
            return IMSI;
        }

        if (Yodo1PermissonUtils.hasPermission(context, android.Manifest.permission
                .READ_PHONE_STATE)) {
            try {
                IMSI = telephonyManager.getSubscriberId();
                if (TextUtils.isEmpty(IMSI) || "0".equals(IMSI) || "000000000000000".equals(IMSI)) {
                    IMSI = "";
                }
                YLog.d("Android Q 适配无法获取IMSI");
            } catch (Exception ex) {
                IMSI = "";
            }
        }
        return IMSI;
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the first
     * non-loopback address, which may be IPv4 or IPv6; an exception, or no such address, gives
     * null.
     */
    public static String getHostIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {

        }
        return null;
    }

}
