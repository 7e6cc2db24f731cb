/*
 * Thin wrappers for runtime permission calls that check the SDK level before using the API 23 (M)
 * methods.
 */
package com.drateno.sdk.base.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 运行时权限的基础调用
 */
public class Yodo1BaseUtils {

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // Below M, permissions are granted at install time, so nothing is requested and no
        // permission result arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        // Checks against this process's pid and uid, which works on every API level, unlike
        // Context.checkSelfPermission, which was added in M.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Always false below M.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }
}
