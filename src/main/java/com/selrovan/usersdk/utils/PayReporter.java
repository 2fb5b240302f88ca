/*
 * Sends one event report per call to the server for the current account and executes it at once;
 * reportLogin is report with the login code and the message "login". Nothing is passed back to
 * callers: a success is ignored and a failure only reaches the debug log.
 */
package com.selrovan.usersdk.utils;

import android.content.Context;

import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.net.comm.HttpCallback;

import request.ReportRequest;

/**
 * 事件上报：登录及支付各环节的事件码
 */
public final class PayReporter {
    /** 登录事件码 */
    public static final int CODE_LOGIN = 1;

    private PayReporter() {
    }

    public static void reportLogin(Context context) {
        report(context, CODE_LOGIN, "login");
    }

    public static void report(Context context, int code, String msg) {
        // With no logged-in account the report is still sent, with an empty user name.
        Account account = UserManager.getCurrentAccount();
        new ReportRequest(context, account == null ? "" : account.userName, code, msg, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(Exception e) {
                Logger.d("PayReporter", "report " + code + " failed: " + e.getMessage());
            }
        }).execute();
    }
}
