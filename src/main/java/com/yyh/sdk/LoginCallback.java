/*
 * Results of a login flow: cancelled, failed with an error message, or succeeded with the account;
 * the last two also receive the current activity.
 */
package com.yyh.sdk;

import android.app.Activity;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ErrorMsg;

/**
 * 登录结果回调
 */
public interface LoginCallback {
    void onLoginCancel();

    void onLoginError(Activity activity, ErrorMsg errorMsg);

    void onLoginSuccess(Activity activity, Account account);
}
