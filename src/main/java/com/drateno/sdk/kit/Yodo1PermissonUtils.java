/*
 * Wraps the permission checks and requests used by the kit classes. A single permission is checked
 * with PackageManager.checkPermission for the app's package, while arrays are checked either
 * through Yodo1BaseUtils.checkSelfPermission or through PackageManager, stopping at the first one
 * missing. requestPermisson asks for the default set in permissions under requestCode, and the
 * remaining request and rationale methods pass straight through to Yodo1BaseUtils.
 */
package com.drateno.sdk.kit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drateno.sdk.base.android.Yodo1BaseUtils;

/**
 * 权限检查统一封装类
 */
public class Yodo1PermissonUtils {
    public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Default set used by requestPermisson; both are requested together even when only one of them
     * is missing.
     */
    private static String[] permissions = new String[]{READ_PHONE_STATE,Manifest.permission
            .WRITE_EXTERNAL_STORAGE};
    private static int requestCode = 10086;


    /**
     * 检查权限
     */
    public static boolean hasPermission(Context ctx, String permission){
        final PackageManager pm = ctx.getPackageManager();
        // Takes the package name from SysUtils.getPackageName, whereas hasPermissionForManifest
        // uses ctx.getPackageName.
        return pm.checkPermission(permission, SysUtils.getPackageName(ctx)) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请默认的权限
     */
    public static void requestPermisson(Activity activity){
        // Below API 23 nothing is requested, since runtime permission requests start at that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean result = hasPermission(activity,permissions);
            if (!result){
                Yodo1BaseUtils.requestPermission(activity, permissions,requestCode);
            }
        }
    }

    /**
     * 检查权限是否存在
     */
    public static boolean hasPermission(Context cxt,String[] permissions){
        // Returns false at the first permission not granted; an empty array leaves allGranted
        // true.
        boolean allGranted = true;
        for (String permission:permissions){
            boolean result = Yodo1BaseUtils.checkSelfPermission(cxt, permission);
            if (!result){
                allGranted = false;
                return  allGranted;
            }else {
                allGranted = true;
            }
        }
        return allGranted;
    }

    /**
     * 检查是否配置了该权限
     */
    public static boolean hasPermissionForManifest(Context cxt,String[] permissions){
        // Same early-return loop as hasPermission(Context, String[]) but asks PackageManager
        // directly; an empty array also gives true.
        boolean allGranted = true;
        for (String permission:permissions){
            int permissionCode = cxt.getPackageManager().checkPermission(permission, cxt
                    .getPackageName());
            if (permissionCode != PackageManager.PERMISSION_GRANTED){
                allGranted = false;
                return  allGranted;
            }else {
                allGranted = true;
            }
        }
        return allGranted;
    }

    /**
     * 申请权限，结果在权限回调中按 code 判断
     */
    public static void requestPermission(Activity activity, String[] permission, int code){
        Yodo1BaseUtils.requestPermission(activity,permission, code);
    }

    /**
     * 检查权限是否存在
     */
    public static boolean checkSelfPermission(Context context,String permission){
        return Yodo1BaseUtils.checkSelfPermission(context, permission);
    }

    /**
     * true 拒绝过权限，false:没有拒绝权限
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String
            permission) {
        return Yodo1BaseUtils.shouldShowRequestPermissionRationale(activity, permission);
    }
}
