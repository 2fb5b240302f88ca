/*
 * Small shared helpers: short toasts, dp-to-pixel conversion, reads of the app config stored by
 * YYHSDKAPI.init, and a check of the host package name against one fixed market package.
 */
package com.selrovan.usersdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.yyh.sdk.YYHSDKAPI;

/**
 * 提示与应用配置
 */
public class ToastUtils {
    private static final String MARKET_PACKAGE = "com.yingyonghui.market";

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 8 dp at density 1.33 gives
        // 10.64 + 0.5 = 11.14, so 11 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 初始化前为 0
     */
    public static int getAppId() {
        // BaseRequest.execute sends this value as appId, so requests executed before init carry 0.
        return YYHSDKAPI.cpInfo == null ? 0 : YYHSDKAPI.cpInfo.appId;
    }

    /**
     * 初始化前为 null
     */
    public static String getAppKey() {
        return YYHSDKAPI.cpInfo == null ? null : YYHSDKAPI.cpInfo.appKey;
    }

    public static boolean isMarketPackage(Context context) {
        return MARKET_PACKAGE.equals(context.getPackageName());
    }
}
