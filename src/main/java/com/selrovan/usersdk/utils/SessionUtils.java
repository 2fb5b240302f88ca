/*
 * Keeps two kinds of login state in preferences through PreferenceUtils: the last logged-in user
 * with the time of that login, and a user name typed on the login page before leaving it.
 * getLoginName reads the typed name first and falls back to the session user, so as long as a
 * typed name is cached it takes priority over the session.
 */
package com.selrovan.usersdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selrovan.usersdk.manager.PreferenceUtils;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.model.Account;

/**
 * 登录会话：上次登录的用户与时间，以及登录页暂存的输入
 */
public class SessionUtils {
    private static final String KEY_SESSION_USER = "yyh_session_user_name";
    private static final String KEY_SESSION_TIME = "yyh_session_login_time";
    private static final String KEY_LOGIN_INPUT = "yyh_login_input_user_name";

    /** 记录本次登录的用户与时间 */
    public static void saveLoginSession(Context context) {
        // Without a current account nothing is written, and any earlier session stays in place.
        Account account = UserManager.getCurrentAccount();
        if (account == null) {
            return;
        }
        PreferenceUtils.putString(context, KEY_SESSION_USER, account.userName);
        // The time is stored as the decimal string of epoch milliseconds, because only strings are
        // written here.
        PreferenceUtils.putString(context, KEY_SESSION_TIME, String.valueOf(System.currentTimeMillis()));
    }

    /** 清除上次登录会话 */
    public static void clearUserCache(Context context) {
        PreferenceUtils.putString(context, KEY_SESSION_USER, null);
        PreferenceUtils.putString(context, KEY_SESSION_TIME, null);
    }

    /** 清除登录页暂存的输入 */
    public static void clearLoginCache(Context context) {
        PreferenceUtils.putString(context, KEY_LOGIN_INPUT, null);
    }

    /** 登录页切走时暂存已输入的账号 */
    public static void cacheLoginInput(Context context, String userName) {
        PreferenceUtils.putString(context, KEY_LOGIN_INPUT, userName);
    }

    /** 登录页的账号预填：暂存的输入，否则上次登录的用户 */
    public static String getLoginName(Context context) {
        String name = PreferenceUtils.getString(context, KEY_LOGIN_INPUT, null);
        // TextUtils.isEmpty treats both null and an empty string as missing, so an empty cached
        // input also falls through to the session user, which may itself be null.
        return TextUtils.isEmpty(name) ? PreferenceUtils.getString(context, KEY_SESSION_USER, null) : name;
    }
}
