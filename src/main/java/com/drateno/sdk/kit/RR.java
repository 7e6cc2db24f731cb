/*
 * Looks up resource ids by name for layouts, ids, drawables, raw files and styles, plus one string
 * value. Each method delegates to the matching UIUtils helper.
 */
package com.drateno.sdk.kit;

import android.content.Context;

import com.drateno.android.sdk.view.UIUtils;

/**
 * 按名称查找应用包内的资源id，找不到返回0
 */
public class RR {

    public static int layout(Context context, String name) {
        return UIUtils.getResLayout(context, name);
    }

    public static int id(Context context, String name) {
        return UIUtils.getResId(context, name);
    }

    public static int drawable(Context context, String name) {
        return UIUtils.getResDrawable(context, name);
    }

    public static int raw(Context context, String name) {
        return UIUtils.getResRaw(context, name);
    }

    public static int style(Context context, String name) {
        return UIUtils.getResStyle(context, name);
    }

    /**
     * Unlike the other methods, this returns the string's text rather than an id.
     */
    public static String stringTo(Context context, String name) {
        return UIUtils.getResString(context, name);
    }
}
