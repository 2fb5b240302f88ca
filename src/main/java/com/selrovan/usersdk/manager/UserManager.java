package com.selrovan.usersdk.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.utils.PasswordEncryptUtils;
import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.LoginCallback;

/**
 * 当前账号、票据和 SDK 回调
 */
public class UserManager {
    private static final String KEY_TICKET = "yyh_ticket";
    private static final String KEY_LOGIN_ATTEMPTED = "yyh_login_attempted";

    private static AccountCallback callback;
    private static LoginCallback loginCallback;
    private static Account currentAccount;
    private static Application trackedApplication;

    /**
     * 保存回调，并把 ActivityTracker 注册到应用（每个应用一次）
     */
    public static void init(Context context, AccountCallback accountCallback) {
        callback = accountCallback;
        Application application = (Application) context.getApplicationContext();
        if (trackedApplication != application) {
            ActivityTracker.register(application);
            trackedApplication = application;
        }
    }

    public static AccountCallback getCallback() {
        return callback;
    }

    public static void setLoginCallback(LoginCallback cb) {
        loginCallback = cb;
    }

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static Account getCurrentAccount() {
        return currentAccount;
    }

    public static void setCurrentAccount(Context context, Account account) {
        saveAccount(context, account);
    }

    /**
     * 设为当前账号并保存其票据；null 只清除内存中的账号
     */
    public static void saveAccount(Context context, Account account) {
        currentAccount = account;
        if (account != null && !TextUtils.isEmpty(account.ticket)) {
            storeTicket(context, account.ticket);
        }
    }

    public static boolean isLoggedIn() {
        return currentAccount != null;
    }

    /**
     * 先读本地配置，没有再读 TicketStore
     */
    public static String getTicket(Context context) {
        String saved = PreferenceUtils.getString(context, KEY_TICKET, null);
        String ticket = saved == null ? null : PasswordEncryptUtils.decryptString(saved);
        if (TextUtils.isEmpty(ticket)) {
            ticket = TicketStore.getTicket(context);
        }
        return TextUtils.isEmpty(ticket) ? null : ticket;
    }

    public static void updateTicket(Context context, String ticket) {
        storeTicket(context, ticket);
        if (currentAccount != null) {
            currentAccount.ticket = ticket;
        }
    }

    public static void clearTicket(Context context) {
        PreferenceUtils.putString(context, KEY_TICKET, null);
        TicketStore.removeTicketFromStorage(context);
    }

    public static void setLoginAttempted(Context context, boolean attempted) {
        PreferenceUtils.putBoolean(context, KEY_LOGIN_ATTEMPTED, attempted);
    }

    /**
     * 之前尝试过客户端登录时，客户端需要重新登录
     */
    public static boolean isNeedUpgrade(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_LOGIN_ATTEMPTED, false);
    }

    public static void logout(Context context) {
        currentAccount = null;
        clearTicket(context);
    }

    private static void storeTicket(Context context, String ticket) {
        PreferenceUtils.putString(context, KEY_TICKET, PasswordEncryptUtils.encryptString(ticket));
        TicketStore.saveTicket(context, ticket);
    }
}
