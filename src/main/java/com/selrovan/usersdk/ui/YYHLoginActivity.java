package com.selrovan.usersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovan.usersdk.dialog.DownloadDialog;
import com.selrovan.usersdk.dialog.ForceAuthDialog;
import com.selrovan.usersdk.fragment.BaseFragment;
import com.selrovan.usersdk.fragment.LoginFragment;
import com.selrovan.usersdk.fragment.RegisterFragment;
import com.selrovan.usersdk.manager.LoginManager;
import com.selrovan.usersdk.manager.LoginStateManager;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.ErrorMsg;
import com.selrovan.usersdk.net.comm.HttpCallback;
import com.selrovan.usersdk.utils.DisplayUtils;
import com.selrovan.usersdk.utils.Logger;
import com.selrovan.usersdk.utils.PayReporter;
import com.selrovan.usersdk.utils.ResourceUtils;
import com.selrovan.usersdk.utils.SessionUtils;
import com.selrovan.usersdk.utils.ToastUtils;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

import request.LoginRequest;

public class YYHLoginActivity extends BaseActivity implements
        LoginFragment.LoginListener, RegisterFragment.RegisterListener, LoginManager.LoginCallback2 {

    private static final String TAG = "YYHLoginActivity";

    private static final int PAGE_LOGIN = 0X00;
    private static final int PAGE_REGISTER = 0X01;

    private int currentPage = PAGE_LOGIN; // 默认为登录页
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;

    private LoginCallback loginCallback;
    private LoginManager loginClient;

    private void showPage(int page) {
        currentPage = page;

        BaseFragment fragment = null;
        switch (page) {
            case PAGE_LOGIN:
                if (loginFragment == null) {
                    loginFragment = LoginFragment.newInstance();
                }
                fragment = loginFragment;
                break;
            case PAGE_REGISTER:
                if (registerFragment == null) {
                    registerFragment = RegisterFragment.newInstance();
                }
                fragment = registerFragment;
                break;
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(ResourceUtils.getViewId(this, "yyh_layout_login_activity"), fragment)
                .commit();
    }

    private void finishWithSuccess() {
        showWelcomeToast(this, UserManager.getCurrentAccount());
        SessionUtils.saveLoginSession(this);
        PayReporter.reportLogin(this);
        LoginStateManager.notifyLogin(this);
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(this, UserManager.getCurrentAccount());
        }
        finish();
    }

    private void clearLoginSession() {
        SessionUtils.clearUserCache(this);
        SessionUtils.clearLoginCache(this);
    }

    @Override
    public void onAccountLogin(Account account) {
        completeLogin(account);
    }

    private void completeLogin(Account account) {
        final Activity activity = this;

        // 1，保存用户信息
        UserManager.saveAccount(activity, account);

        // 2，清除缓存中用户信息
        clearLoginSession();

        // 3，启动强制实名认证
        if (account.isForceAuthentication && !account.isRealNameAuthentication()) {
            new ForceAuthDialog(activity, true)
                    .setAuthListener(new ForceAuthDialog.ForceAuthListener() {
                        @Override
                        public void onAuthSuccess() {
                            finishWithSuccess();
                        }

                        @Override
                        public void onRequestStart() {
                            showLoading();
                        }

                        @Override
                        public void onCancel() {
                            cancelLogin();
                        }

                        @Override
                        public void onRequestEnd() {
                            hideLoading();
                        }
                    })
                    .show();
        } else {
            finishWithSuccess();
        }
    }

    private void showWelcomeToast(final Activity activity, final Account loginAccount) {
        String toastText = null;
        String name = TextUtils.isEmpty(loginAccount.nickName) ? loginAccount.userName :
                loginAccount.nickName;
        if (name.length() > 12) {
            name = name.substring(0, 11) + "..";
        }
        toastText = String.format("%1$s\n欢迎回来", name);
        View view = LayoutInflater.from(activity)
                .inflate(ResourceUtils.getLayoutId(this, "yyh_dialog_progress"), null);
        TextView textView = view.findViewById(ResourceUtils.getViewId(this, "yyh_text_dialog_progress"));
        textView.setText(toastText);
        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ToastUtils.dpToPx(activity, 80) - DisplayUtils.getStatusBarHeight(activity));
        toast.setView(view);
        toast.show();
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, YYHLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void cancelLogin() {
        if (loginCallback != null) {
            loginCallback.onLoginCancel();
        }

        UserManager.saveAccount(this, null);
        UserManager.clearTicket(this);
        finish();
    }

    private void cancelLoginSilently() {
        if (loginCallback != null) {
            loginCallback.onLoginCancel();
        }

        UserManager.saveAccount(this, null);
        finish();
    }

    private void reportLoginError(ErrorMsg errorMsg) {
        if (loginCallback != null) {
            loginCallback.onLoginError(this, errorMsg);
        }

        UserManager.saveAccount(this, null);
    }

    private boolean checkAppConfig() {
        loginCallback = UserManager.getLoginCallback();
        if (loginCallback == null) {
            throw new IllegalArgumentException("login callback is null");
        }

        if (ToastUtils.getAppId() <= 0) {
            loginCallback.onLoginError(this, new ErrorMsg(2001, "invalid appId"));
            return false;
        } else if (TextUtils.isEmpty(ToastUtils.getAppKey())) {
            loginCallback.onLoginError(this, new ErrorMsg(2002, "invalid appKey"));
            return false;
        }
        return true;
    }

    @Override
    public void onTicketReceived(String ticket) {
        loginWithTicket(ticket);
        UserManager.setLoginAttempted(this, true);
    }

    @Override
    public void onShowRegister() {
        showPage(PAGE_REGISTER);
    }

    @Override
    public void onLoginCancelled() {
        cancelLoginSilently();
        Logger.info(TAG, "login cancel from client");
    }

    @Override
    public void onCloseLogin() {
        cancelLoginSilently();
    }

    @Override
    public void onShowLogin() {
        showPage(PAGE_LOGIN);
    }

    @Override
    public void onLoginFailed() {
        UserManager.setLoginAttempted(this, true);
        reportLoginError(new ErrorMsg(2006, getString(ResourceUtils.getStringId(this, "yyh_message_login_failed"))));
        Logger.error(TAG, "login failed from client");
        finish();
    }

    @Override
    public void onRetrievePasswordSuccess() {
        // 密码找回成功后回到登录页
        ToastUtils.showToast(this, ResourceUtils.getStringId(this, "yyh_toast_retrieve_password_success"));
        showPage(PAGE_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (currentPage != PAGE_LOGIN) {
            showPage(PAGE_LOGIN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!checkAppConfig()) {
            finish();
            return;
        }

        setContentView(ResourceUtils.getLayoutId(this, "yyh_activity_login"));

        if (YYHSDKAPI.cpInfo.orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {// 横屏时的窗口尺寸
            DisplayUtils.setWindowSize(this, 0.5, 0.8888888888888888, 360, 300);
        } else {
            DisplayUtils.setWindowSize(this, 0.8888888888888888, 0.4375, 300, 310);
        }

        setFinishOnTouchOutside(false);
        startLoginFlow();
    }

    public void startLoginFlow() {
        String ticket = UserManager.getTicket(this);
        Logger.info(TAG, "ticket is -> " + ticket);

        loginClient = LoginManager.create(this, this);
        if (!TextUtils.isEmpty(ticket)) {
            loginWithTicket(ticket);
        } else if (loginClient != null) {
            boolean isNeedUpgrade = UserManager.isNeedUpgrade(this);
            if (!loginClient.login(this, isNeedUpgrade)) {
                reportLoginError(new ErrorMsg(2003, getString(ResourceUtils.getStringId(this, "yyh_message_start_client_failed"))));
                finish();
            }
        } else {
            if (LoginManager.isMarketInstalled(this)) {
                DownloadDialog dialog = new DownloadDialog(this);
                dialog.setTitleText(getString(ResourceUtils.getStringId(this, "yyh_text_download_title_update")));
                dialog.setContentText(getString(ResourceUtils.getStringId(this, "yyh_text_download_content_update")));
                dialog.setButtonText(getString(ResourceUtils.getStringId(this, "yyh_btn_download_operate_update")));
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        cancelLoginSilently();
                    }
                });
                dialog.show();
            } else {
                showPage(PAGE_LOGIN);
            }
        }
    }

    private void loginWithTicket(String ticket) {
        showLoading(getString(ResourceUtils.getStringId(this, "yyh_text_progress_login")));
        new LoginRequest(
                this,
                ticket, //票据
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        ApiResponse<Account> response = Account.parseResponse(result);
                        handleLoginResponse(response);
                    }

                    @Override
                    public void onError(Exception e) {
                        hideLoading();
                        reportLoginError(new ErrorMsg(2004, getString(ResourceUtils.getStringId(getBaseContext(), "yyh_message_login_failed"))));
                        Logger.error(TAG, "login error -> " + e.getMessage());
                        if (LoginManager.isLoginAvailable(getBaseContext())) {
                            finish();
                        } else {
                            showPage(PAGE_LOGIN);
                        }
                    }
                }
        ).execute();
    }

    private void handleLoginResponse(ApiResponse<Account> response) {
        if (response != null && response.isSuccess() && response.data != null) {
            Logger.info(TAG, "ticket login success ...");
            completeLogin(response.data);
        } else {
            UserManager.clearTicket(this);
            String error = null;
            if (response == null) {
                error = "login response is null";
            } else if (response.data == null) {
                error = "login response account is null";
            } else {
                error = "login response message is " + response.getMessage();
            }
            Logger.error(TAG, "login error -> " + error);
            if (LoginManager.isLoginAvailable(this)) {
                if (loginClient.login(this, true)) {
                    if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                        Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    reportLoginError(new ErrorMsg(2003, getString(ResourceUtils.getStringId(this, "yyh_message_start_client_failed"))));
                    finish();
                }
            } else {
                reportLoginError(new ErrorMsg(2005, error));
                showPage(PAGE_LOGIN);
            }
        }
    }
}
