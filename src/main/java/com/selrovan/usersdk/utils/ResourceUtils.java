/*
 * Looks up resource ids by name at run time in the host app's package, so SDK layouts, strings,
 * views and other resources are found wherever the app's build placed them; each typed getter is
 * getId with a fixed resource type.
 */
package com.selrovan.usersdk.utils;

import android.content.Context;

/**
 * 按名称查找资源 id（SDK 资源随应用打包）
 */
public class ResourceUtils {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and callers
        // receive that 0 unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }
}
