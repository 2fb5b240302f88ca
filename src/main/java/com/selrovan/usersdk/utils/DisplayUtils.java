package com.selrovan.usersdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 按屏幕比例设置尺寸
 */
public class DisplayUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static ViewGroup.LayoutParams getLayoutParams(Context context, double wFrac, double hFrac) {
        DisplayMetrics dm = metrics(context);
        return new ViewGroup.LayoutParams((int) (dm.widthPixels * wFrac), (int) (dm.heightPixels * hFrac));
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 窗口为屏幕的比例，且不超过给定的 dp 上限
     */
    public static void setWindowSize(Activity activity, double wFrac, double hFrac, int maxWdp, int maxHdp) {
        DisplayMetrics dm = metrics(activity);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.width = Math.min((int) (dm.widthPixels * wFrac), (int) (maxWdp * dm.density + 0.5f));
        lp.height = Math.min((int) (dm.heightPixels * hFrac), (int) (maxHdp * dm.density + 0.5f));
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 窗口为屏幕的比例，停靠在 gravity 位置
     */
    public static void setWindowSize(Activity activity, double wFrac, double hFrac, int gravity) {
        DisplayMetrics dm = metrics(activity);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.width = (int) (dm.widthPixels * wFrac);
        lp.height = (int) (dm.heightPixels * hFrac);
        lp.gravity = gravity;
        activity.getWindow().setAttributes(lp);
    }

    public static void setOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }
}
