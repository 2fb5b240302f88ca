package com.selrovan.usersdk.manager;

import android.app.Activity;
import android.content.Context;

import com.selrovan.usersdk.dialog.MessageDialog;
import com.selrovan.usersdk.dialog.PersonalDialog;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.net.comm.HttpCallback;
import com.selrovan.usersdk.utils.Logger;

import org.json.JSONObject;

import java.util.List;

import request.UnreadRequest;

/**
 * 登录后查询未读消息：设置未读标记，弹出通知（MessageDialog）和私信提示（PersonalDialog）
 */
public class LoginStateManager {

    public static void notifyLogin(Context context) {
        Account account = UserManager.getCurrentAccount();
        if (account == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new UnreadRequest(appContext, account.ticket, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ApiResponse.DataParser<JSONObject> parser = data -> data instanceof JSONObject ? (JSONObject) data : null;
                ApiResponse<JSONObject> result = ApiResponse.parse(response, parser);
                if (result == null || !result.isSuccess() || result.data == null) {
                    return;
                }
                boolean letterUnread = result.data.optInt("letterCount") > 0;
                if (result.data.optInt("notifyCount") > 0) {
                    PreferenceUtils.putBoolean(appContext, "key_cp_notification_unread", true);
                }
                if (letterUnread) {
                    PreferenceUtils.putBoolean(appContext, "key_private_letter_unread", true);
                }
                Activity top = topActivity();
                if (top == null) {
                    return;
                }
                JSONObject notification = result.data.optJSONObject("notification");
                if (notification != null
                        && PreferenceUtils.getBoolean(appContext, "key_if_show_cp_notification_dialog", true)) {
                    new MessageDialog(top, true)
                            .setTitleText(notification.optString("title"))
                            .setContent(notification.optString("content"))
                            .setLink(notification.optString("link"))
                            .show();
                }
                if (letterUnread) {
                    new PersonalDialog(top).show();
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.error("LoginStateManager", "unread error -> " + e.getMessage());
            }
        }).execute();
    }

    // 最上层未结束的 Activity（登录页此时已 finish）
    private static Activity topActivity() {
        List<Activity> started = ActivityTracker.getStartedActivities();
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing()) {
                return started.get(i);
            }
        }
        return null;
    }
}
