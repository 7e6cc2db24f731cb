/*
 * Reads the app label, package name, signing certificate, version name and foreground state
 * through PackageManager and ActivityManager. getSignature and getVersionName catch lookup
 * failures and return null or an empty string instead of throwing. getAppName does not catch
 * anything.
 */
package com.drateno.sdk.kit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

/**
 * 应用与进程信息
 */
public class SysUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 签名证书数据，取不到返回null
     */
    public static byte[] getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                // Only the first signature is returned, so an app signed with several certificates
                // yields just one of them.
                return info.signatures[0].toByteArray();
            }
        } catch (Exception e) {
            YLog.d("getSignature failed", e);
        }
        // Also returned when the package reports no signatures.
        return null;
    }

    public static String getVersionName(Context context) {
        try {
            // versionName can itself be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // No service or no process list counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only this process's own entry decides the result; other processes of the same app
            // are ignored.
            if (process.pid == Process.myPid()) {
                // Only IMPORTANCE_FOREGROUND counts, so a merely visible state such as
                // IMPORTANCE_VISIBLE returns false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
