package com.selrovan.usersdk.utils;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    private static final String TAG = "YYHSDK";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
