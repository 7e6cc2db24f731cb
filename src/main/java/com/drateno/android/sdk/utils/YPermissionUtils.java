/*
 * Works out which runtime permissions still need granting and asks for them. checkPermission picks
 * a permission list, falling back to a default chosen by channel code. It keeps only entries that
 * the manifest declares and that are not yet granted, returning them or null. requestedPermissions
 * wraps this on API 23 and later with a non-cancelable explanation dialog, whose OK button passes
 * the pending permissions to request for the system prompt tagged RESULT_CODE_PERMISSON. Its
 * boolean result says only whether a dialog was shown, not whether anything was granted.
 */
package com.drateno.android.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PermissonUtils;

import java.util.ArrayList;

public class YPermissionUtils {

    /**
     * Default list when the channel code is empty or equals "GooglePlay".
     */
    private static String [] permissionList  = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Default for every other non-empty channel code, adding phone-state access to the storage
     * pair.
     */
    private static String [] permissionListWithPhoneState  = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 授权请求标识
     */
    public static final int RESULT_CODE_PERMISSON = 5014;

    public static final String FLAG = "hint_permisson_flag";

    /**
     * 检查权限
     * @param activity
     */
    public static String[] checkPermission(Activity activity, String [] requestPermissions){
        // Only a null or empty request falls back to a default list; a caller-supplied list is
        // used as given.
        if(requestPermissions == null || requestPermissions.length == 0){
            String channelCode = Yodo1Builder.getInstance().getChannelCode();
            //除GooglePlay之外的渠道额外申请电话状态权限
            if(!TextUtils.isEmpty(channelCode) && !channelCode.equals("GooglePlay")){
                requestPermissions = permissionListWithPhoneState;
            }else{
                requestPermissions = permissionList;
            }
        }
        for(int i=0; i<requestPermissions.length; i++){
            YLog.i("YPermissionUtils, permissionList:" + requestPermissions[i]);
        }
        String[] requestPermission = null;
        PackageManager pm = activity.getPackageManager();
        // Manifest declarations are read so that only permissions the app actually declares are
        // ever requested.
        try {
            PackageInfo pack = pm.getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] permissionStrings = pack.requestedPermissions;
            requestPermission = getRequestPermission(activity, permissionStrings, requestPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Null means there is nothing to ask: every listed permission is granted or undeclared, or
        // the package lookup failed.
        return requestPermission;
    }

    /**
     * 请求权限
     * @param activity
     */
    public static void request(final Activity activity, String [] requestPermission){
        // Null or empty arrays are ignored, so the system request is never made with nothing to
        // ask for.
        if(requestPermission != null && requestPermission.length > 0){
            Yodo1PermissonUtils.requestPermission(activity, requestPermission, RESULT_CODE_PERMISSON);
        }
    }

    /**
     * 清单中已声明、在列表中且尚未授予的权限
     * @param context
     * @param declaredPermissions
     */
    private static String[] getRequestPermission(Context context, String[] declaredPermissions, String [] permissionList) {

        // Results follow manifest order, and a declared permission is added once for each matching
        // entry in permissionList.
        final ArrayList<String> lst = new ArrayList<String>();
        for (int i = 0; i < declaredPermissions.length; i++) {
            String declaredPermission = declaredPermissions[i];
            for (int m = 0; m < permissionList.length; m++) {
                if (declaredPermission.equals(permissionList[m])) {
                    if (!Yodo1PermissonUtils.checkSelfPermission(context, declaredPermission)){
                        lst.add(declaredPermission);
                        YLog.i("YPermissionUtils, getRequestPermission, add: " + declaredPermission);
                    }
                }
            }
        }

        // An empty result is reported as null rather than a zero-length array, which the null
        // checks in request and requestedPermissions rely on.
        String [] permissionsToRequest = null;
        if(lst.size() > 0){
            permissionsToRequest = lst.toArray(new String[lst.size()]);
        }
        return permissionsToRequest;
    }

    public static boolean requestedPermissions(final Activity context, final String [] array) {
        boolean ret = true;
        // Below Android 6 permissions are granted at install, so true is returned without any
        // checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            YLog.i("YPermissionUtils, Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT + ", 无需处理权限问题 ...");
        } else {

            if (array == null || array.length == 0) {
                YLog.i("YPermissionUtils, 所需申请权限列表为空, 无需处理权限问题 ...");
                return ret;
            }

            // array is non-empty here, so the channel-based default lists are never used on this
            // path.
            final String [] permissons = checkPermission(context, array);

            if(permissons == null || permissons.length <= 0){
                YLog.i("YPermissionUtils, 当前渠道登录时所需权限都已经拥有, 无需处理权限问题 ...");
            }else{
                // The dialog is only shown; this method does not wait for the user, and the
                // negative button just closes it without requesting.
                new AlertDialog.Builder(context)
                        .setMessage(RR.stringTo(context, "drateno_string_permisson_hint_login"))
                        .setPositiveButton(
                                RR.stringTo(context, "drateno_string_ok"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        request(context, permissons);
                                    }
                                })
                        .setNegativeButton(
                                RR.stringTo(context, "drateno_string_exit_no"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).setCancelable(false)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Consuming the search key, together with setCancelable(false),
                                // keeps the dialog open until one of its buttons is pressed.
                                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                    return true;
                                }
                                return false;
                            }
                        })
                        .show();
                // False tells the caller that permissions are still pending and a system request
                // may follow.
                ret = false;
            }
        }
        return ret;
    }
}
