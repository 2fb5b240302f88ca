/*
 * Callbacks the host app receives when the account logs out, reaches a play-time limit, or is
 * switched.
 */
package com.yyh.sdk;

import com.selrovan.usersdk.model.Account;

/**
 * 账号状态变化的回调
 */
public interface AccountCallback {
    void onLogout();

    void onPlayTimeLimit();

    void onSwitchAccount(Account oldAccount, Account newAccount);
}
