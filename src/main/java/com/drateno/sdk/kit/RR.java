package com.drateno.sdk.kit;

import android.content.Context;

/**
 * 按名称查找应用包内的资源id，找不到返回0
 */
public class RR {

    private static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(Context context, String name) {
        return getId(context, "layout", name);
    }

    public static int id(Context context, String name) {
        return getId(context, "id", name);
    }

    public static int drawable(Context context, String name) {
        return getId(context, "drawable", name);
    }

    public static int raw(Context context, String name) {
        return getId(context, "raw", name);
    }

    public static int style(Context context, String name) {
        return getId(context, "style", name);
    }

    public static String stringTo(Context context, String name) {
        return context.getString(getId(context, "string", name));
    }
}
