/*
 * Shows the signed-in user's account center as a sized window and serves as the hub for account
 * actions. On creation it binds every row to one click handler, then fills the screen from
 * UserManager's current account and preference flags, with balance and coupon count loaded by
 * asynchronous requests. Clicks open other SDK screens, web pages or dialogs. Dialog submissions
 * send requests whose callbacks hide the loading indicator, update the in-memory current account
 * where needed and redraw only the affected row. The formDialog and accountSwitchDialog fields are
 * shared between the code that opens a dialog and the callbacks that later fill or dismiss it.
 */
package com.selrovan.usersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovan.usersdk.dialog.AccountSwitchDialog;
import com.selrovan.usersdk.dialog.DownloadDialog;
import com.selrovan.usersdk.dialog.ForceAuthDialog;
import com.selrovan.usersdk.dialog.FormDialog;
import com.selrovan.usersdk.manager.LoginManager;
import com.selrovan.usersdk.manager.PreferenceUtils;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.CouponInfo;
import com.selrovan.usersdk.model.SimpleResponse;
import com.selrovan.usersdk.net.comm.HttpCallback;
import com.selrovan.usersdk.utils.ChargeUtils;
import com.selrovan.usersdk.utils.DisplayUtils;
import com.selrovan.usersdk.utils.Logger;
import com.selrovan.usersdk.utils.Md5Utils;
import com.selrovan.usersdk.utils.PasswordEncryptUtils;
import com.selrovan.usersdk.utils.ResourceUtils;
import com.selrovan.usersdk.utils.ToastUtils;
import com.selrovan.usersdk.widget.CircleImageView;
import com.selrovan.usersdk.widget.ImageCache;
import com.selrovan.usersdk.widget.WidgetYYHFormView;
import com.android.volley.toolbox.ImageLoader;
import com.yyh.sdk.ChargeResultCallback;
import com.yyh.sdk.YYHSDKAPI;

import request.AccountListRequest;
import request.BalanceRequest;
import request.BaseRequest;
import request.BindPhoneRequest;
import request.ChangePasswordRequest;
import request.CouponRequest;
import request.LoginRequest;
import request.SetPasswordRequest;
import request.VerifyCaptchaRequest;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class YYHCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Account type compared with Account.accountType; only accounts of this type get the password
     * row and always get the phone row.
     */
    private static final String YYH_ACCOUNT = "YYH_ACCOUNT";

    // Activity回调码
    private static final int REQUEST_CODE_MESSAGE = 1001;
    /**
     * Both codes are passed to startForResult-style launchers and matched in onActivityResult, so
     * each must stay distinct from the other.
     */
    private static final int REQUEST_CODE_COUPON = 1002;

    // 头像视图
    private CircleImageView avatarView;
    // 昵称视图
    private TextView nicknameText;
    // 用户名视图
    private TextView usernameText;
    // 用户余额视图
    private TextView balanceText;
    // 优惠券描述视图
    private TextView couponTipsText;
    // 消息中心小红点
    private View messageDot;
    // 消息中心红点提示信息
    private TextView messageTipsText;
    // 绑定手机布局
    private ViewGroup modifyPhoneLayout;
    // 绑定手机文字描述
    private TextView phoneLabelText;
    // 绑定手机号码
    private TextView phoneNumberText;
    // 密码设置布局
    private ViewGroup passwordLayout;
    // 密码提示文字
    private TextView passwordText;
    // 是否验证文字
    private TextView authStatusText;
    // 切换小号布局
    private ViewGroup switchAccountLayout;
    // 安装大厅布局
    private ViewGroup installMarketLayout;

    // 小号切换对话框
    private AccountSwitchDialog accountSwitchDialog;
    // 表单对话框
    private FormDialog formDialog;

    /**
     * Kept so showAuthDialog can tell whether a real-name dialog is already on screen and not open
     * a second one.
     */
    ForceAuthDialog realNameDialog;

    /**
     * Counts taps on the avatar for the life of this activity; it is never reset, so once it
     * reaches six every later tap meets the count test.
     */
    private int portraitClickCount = 0;

    /**
     * Leaves at once without a layout when no user is logged in, the app id is 0 or the app key is
     * empty; the early return matters because bindViews and refreshUserInfo assume a current
     * account and inflated views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserManager.isLoggedIn() || ToastUtils.getAppId() == 0 || TextUtils.isEmpty(ToastUtils.getAppKey())) {
            finish();
            return;
        }
        setContentView(ResourceUtils.getLayoutId(this, "yyh_activity_center"));

        // Sensor-landscape gets a different first size value from every other orientation; the
        // other two arguments are the same in both branches.
        if (YYHSDKAPI.cpInfo.orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            DisplayUtils.setWindowSize(this, 0.45, 0.97, 7);
        } else {
            DisplayUtils.setWindowSize(this, 0.8, 0.97, 7);
        }

        bindViews();
        refreshUserInfo();
    }

    /**
     * The enter animation is applied in onStart, so it also runs when the activity comes back to
     * the front, not only on first launch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(ResourceUtils.getAnimId(this, "yyh_anim_enter"), 0);
    }

    /**
     * The exit animation has to be set right after super.finish so it replaces the default close
     * transition; every path that closes this screen goes through here.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, ResourceUtils.getAnimId(this, "yyh_anim_exit"));
    }

    /**
     * Only RESULT_OK triggers a refresh. A message-center return re-reads the unread flags only,
     * and a coupon-page return reloads both balance and coupon count because an exchange can
     * change either one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_MESSAGE) {
                refreshUnreadState();
            } else if (requestCode == REQUEST_CODE_COUPON) {
                Account currentAccount = UserManager.getCurrentAccount();
                loadBalance(currentAccount.userName);
                loadCouponInfo(currentAccount.ticket);
            }
        }
    }

    /**
     * One handler for all clickable views, which compares the id against ids looked up by resource
     * name; a row whose id matches no branch does nothing.
     */
    @Override
    public void onClick(View v) {
        // The coupon page URL carries the user name plus a token that is the MD5 of the user name
        // followed by a fixed suffix; it opens for result so that onActivityResult refreshes
        // balance and coupons afterwards.
        if (v.getId() == ResourceUtils.getViewId(this, "yyh_layout_center_coupon")) {
            Account currentAccount = UserManager.getCurrentAccount();
            String userName = currentAccount.userName;
            String couponUrl = "http://api.sdk-vendor.example/ticket/yyh_client/" + userName
                    + "?token=" + Md5Utils.md5(userName + "<TOKEN_SALT>");
            YYHWebActivity.openForResult(this, couponUrl, "豆券兑换", REQUEST_CODE_COUPON);
        } else if (v.getId() == ResourceUtils.getViewId(this, "yyh_layout_center_bill")) {
            YYHRecordActivity.start(this);
        } else if (v.getId() == ResourceUtils.getViewId(this, "yyh_layout_center_message")) {
            openMessageCenter();
        } else if (v.getId() == ResourceUtils.getViewId(this, "yyh_layout_center_modify_phone")) {
            // Form state 1 binds a first phone when none is stored; state 3 starts a change by
            // verifying the old phone, and verifyOldPhone then moves on to state 2.
            int stateId;
            if (TextUtils.isEmpty(UserManager.getCurrentAccount().phone)) {
                stateId = 1;
            } else {
                stateId = 3;
            }
            showFormDialog(stateId);
        } else if (v.getId() == ResourceUtils.getViewId(this, "yyh_layout_center_password")) {
            // A fast-login account has no password yet, so it gets state 5 (set password); any
            // other account gets state 4 (change password).
            int stateId;
            if (UserManager.getCurrentAccount().isFastLoginState()) {
                stateId = 5;
            } else {
                stateId = 4;
            }
            showFormDialog(stateId);
        } else if (v.getId() == ResourceUtils.getViewId(this, "yyh_layout_center_forum")) {
            openMarketDetail();
        } else if (v.getId() == ResourceUtils.getViewId(this, "yyh_layout_center_gift")) {
            YYHGiftActivity.launch(this);
        } else if (v.getId() == ResourceUtils.getViewId(this, "yyh_btn_center_recharge")) {
            startRecharge();
        } else if (v.getId() == ResourceUtils.getViewId(this, "yyh_layout_center_switch_account")) {
            showAccountSwitcher();
        } else if(v.getId() == ResourceUtils.getViewId(this,"yyh_layout_center_auth")) {
            showAuthDialog();
        } else if (v.getId() == ResourceUtils.getViewId(this, "yyh_layout_center_install_market")) {
            showDownloadDialog("yyh_text_download_title_center_2");
        } else if (v.getId() == ResourceUtils.getViewId(this, "yyh_layout_center_faq")) {
            openWebPage("常见问题", "http://events.sdk-vendor.example/backend-web/question/answer/list");
        } else if (v.getId() == ResourceUtils.getViewId(this, "yyh_layout_center_contact_us")) {
            openWebPage("联系客服", "http://events.sdk-vendor.example/backend-web/contact/page");
        } else if (v.getId() == ResourceUtils.getViewId(this, "yyh_btn_center_logout")) {
            // Logs out through the SDK before closing, so the toast uses the base context, which
            // stays valid after this activity finishes.
            YYHSDKAPI.logout(this);
            ToastUtils.showToast(getBaseContext(), ResourceUtils.getStringId(this, "yyh_toast_account_logout"));
            finish();
        }else if(v.getId()==ResourceUtils.getViewId(this, "yyh_image_center_portrait")){
            // On the sixth tap or any later one, if the switch-account flag is still false, shows
            // a long toast and stores the flag as true; after that the flag test blocks the toast.
            // The row itself only appears the next time refreshSwitchAccountVisibility runs.
            portraitClickCount++;
            if(portraitClickCount >=6 && !PreferenceUtils.getBoolean(getBaseContext(), "key_if_show_switch_little_account", false)){
                Toast.makeText(this,"开启切换小号,请重启游戏\n小号功能已废弃，后期将无法切换，请尽快转移账号",Toast.LENGTH_LONG).show();
               PreferenceUtils.putBoolean(this,"key_if_show_switch_little_account",true);
            }
        }
    }

    /**
     * Views are found through ResourceUtils by resource name instead of R ids. Rows that change
     * later are stored in fields; rows that only need a click listener stay local.
     */
    private void bindViews() {
        avatarView = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_image_center_portrait"));
        nicknameText = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_text_center_nickname"));
        usernameText = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_text_center_username"));
        balanceText = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_text_center_balance"));
        TextView rechargeBtn = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_btn_center_recharge"));
        ViewGroup billLayout = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_layout_center_bill"));
        ViewGroup couponLayout = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_layout_center_coupon"));
        ViewGroup messageLayout = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_layout_center_message"));
        couponTipsText = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_text_center_coupon_tips"));
        messageDot = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_view_center_message_dot"));
        messageTipsText = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_text_center_message_tips"));
        ViewGroup forumLayout = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_layout_center_forum"));
        ViewGroup giftLayout = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_layout_center_gift"));
        modifyPhoneLayout = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_layout_center_modify_phone"));
        phoneLabelText = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_text_center_phone"));
        phoneNumberText = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_text_center_phone_number"));
        passwordLayout = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_layout_center_password"));
        passwordText = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_text_center_password"));

        ViewGroup authLayout = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_layout_center_auth"));
        authStatusText = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_text_center_auth_status"));
        switchAccountLayout = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_layout_center_switch_account"));
        installMarketLayout = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_layout_center_install_market"));
        ViewGroup faqLayout = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_layout_center_faq"));
        ViewGroup contactUsLayout = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_layout_center_contact_us"));
        TextView logoutBtn = findViewById(ResourceUtils.getViewId(getBaseContext(), "yyh_btn_center_logout"));

        avatarView.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        billLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        forumLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        modifyPhoneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        switchAccountLayout.setOnClickListener(this);
        installMarketLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
    }

    /**
     * Thin wrapper so the FAQ and contact branches in onClick pass a title and a URL in a single
     * place.
     */
    private void openWebPage(String title, String url) {
        YYHWebActivity.start(this, url, title);
    }

    /**
     * 打开论坛
     */
    private void openMarketDetail() {
        // With the market app installed, opens its detail page through a custom-scheme ACTION_VIEW
        // intent with NEW_TASK. When ToastUtils.isMarketPackage is true the link names a fixed
        // package, otherwise this app's own package; without the market a download dialog is
        // shown.
        if (LoginManager.isMarketInstalled(this)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ToastUtils.isMarketPackage(this)) {
                intent.setData(Uri.parse("selrovan://AppDetail?pkgname=com.yingyonghui.market"));
            } else {
                intent.setData(Uri.parse("selrovan://AppDetail?pkgname=" + getPackageName()));
            }
            startActivity(intent);
        } else {
            showDownloadDialog("yyh_text_download_title_center");
        }
    }

    /**
     * 用户登录的账号成功后展示账号信息
     */
    private void refreshUserInfo() {
        // Redraws every account-dependent part of the screen from the current account and is
        // called again after an account switch. Balance and coupon text are filled later by
        // network callbacks, so they keep their old values until those callbacks arrive.
        Account currentAccount = UserManager.getCurrentAccount();
        bindAccountInfo(currentAccount);
        refreshUnreadState();
        refreshPhoneRow(currentAccount);
        updatePasswordEntry(currentAccount);
        refreshSwitchAccountVisibility();
        refreshAuthStatus(currentAccount);
        loadBalance(currentAccount.userName);
        loadCouponInfo(currentAccount.ticket);
        // 未安装应用市场时显示安装入口,否则隐藏
        if (!LoginManager.isMarketInstalled(this)) {
            installMarketLayout.setVisibility(View.VISIBLE);
        } else {
            installMarketLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the flag from the account passed in; after a successful auth, showAuthDialog passes
     * UserManager's current account, so that object must already hold the new state.
     */
    private void refreshAuthStatus(Account currentAccount) {
        int tipsId;
        if (currentAccount.isRealNameAuthentication()) {
            tipsId = ResourceUtils.getStringId(this, "yyh_text_authentication_tips");
        } else {
            tipsId = ResourceUtils.getStringId(this, "yyh_text_no_authentication_tips");
        }
        authStatusText.setText(tipsId);
    }

    /**
     * 用户小号切换
     */
    private void refreshSwitchAccountVisibility() {
        // Flag is written by the avatar-tap branch of onClick; it is only read here, in
        // refreshUserInfo, so changing it does not redraw the row at once.
        if (PreferenceUtils.getBoolean(getBaseContext(), "key_if_show_switch_little_account", false)) {
            switchAccountLayout.setVisibility(View.VISIBLE);
        } else {
            switchAccountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 是否存在未读消息的展示
     */
    private void refreshUnreadState() {
        // Either unread flag (private letter or CP notification) lights the dot and switches to
        // the unread description; only when both are false is the dot hidden.
        if (PreferenceUtils.getBoolean(getBaseContext(), "key_private_letter_unread", false)
                || PreferenceUtils.getBoolean(getBaseContext(), "key_cp_notification_unread", false)) {
            messageDot.setVisibility(View.VISIBLE);
            messageTipsText.setText(ResourceUtils.getStringId(getBaseContext(), "yyh_text_my_message_unread_desc"));
        } else {
            messageDot.setVisibility(View.GONE);
            messageTipsText.setText(ResourceUtils.getStringId(getBaseContext(), "yyh_text_my_message_desc"));
        }
    }

    /**
     * 用户名下余额展示  balanceText视图
     */
    private void loadBalance(String currentUserName) {
        // Errors are only logged, so on failure the balance view keeps whatever text it had
        // before.
        new BalanceRequest(this, currentUserName, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                Logger.d("YYHCenterActivity", "Error -> " + e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                // Parsing failures leave result null and fall through to the same silent return as
                // a non-zero code.
                ApiResponse<Double> result = null;
                try {
                    result = ApiResponse.parse(response, 0.0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result == null || result.getCode() != 0) {
                    return;
                }
                // Rounds to two decimals and then goes back through a double to drop trailing
                // zeros, for example 12.5 gives 12.50 and then 12.5, 7 gives 7.00 and then 7.0,
                // and 12.3456 gives 12.35. Locale.US makes sure the decimal separator is a dot,
                // which parseDouble requires.
                String formatBalance = String.format(Locale.US, "%.2f", result.data);
                formatBalance = String.valueOf(Double.parseDouble(formatBalance));
                balanceText.setText(getString(ResourceUtils.getStringId(getBaseContext(), "yyh_text_balance"),
                        formatBalance));
            }
        }).execute();
    }


    /**
     * 加载优惠券兑换提示
     */
    private void loadCouponInfo(String userTicket) {
        // Uses the account ticket instead of the user name that the balance request takes; a
        // network error leaves the tips text unchanged.
        new CouponRequest(this, userTicket, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                Logger.d("YYHCenterActivity", "Error -> " + e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                ApiResponse<CouponInfo> result = CouponInfo.parse(response);
                // Null result, failure, missing data or a count of zero or less all show the
                // default text; only a positive count is formatted into the exchange description.
                if (result == null || !result.isSuccess() || result.data == null
                        || result.data.count <= 0) {
                    couponTipsText.setText(getString(ResourceUtils.getStringId(
                            getBaseContext(), "yyh_text_coupon_exchange_desc_default")));
                    return;
                }
                couponTipsText.setText(getString(ResourceUtils.getStringId(
                        getBaseContext(), "yyh_text_coupon_exchange_desc"), result.data.count));
            }
        }).execute();
    }

    /**
     * 设置密码入口
     */
    private void updatePasswordEntry(Account currentAccount) {
        // Shown only for a main account of YYH_ACCOUNT type. Fast-login accounts have no password
        // yet and get the set label; all others get the modify label, matching states 5 and 4 in
        // onClick.
        if (currentAccount.isMainAccount() && YYH_ACCOUNT.equals(currentAccount.accountType)) {
            int passwordLabelId;
            if (currentAccount.isFastLoginState()) {
                passwordLabelId = ResourceUtils.getStringId(this, "yyh_text_set_password");
            } else {
                passwordLabelId = ResourceUtils.getStringId(this, "yyh_text_modify_password");
            }
            passwordText.setText(passwordLabelId);
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新 绑定手机布局
     */
    private void refreshPhoneRow(Account currentAccount) {
        // Shown for YYH_ACCOUNT accounts, and for any other type only when it already has a phone.
        // The literal string "null" counts as no phone, so it gets the bind label and an empty
        // number.
        if (currentAccount.accountType.equals(YYH_ACCOUNT)
                || !TextUtils.isEmpty(currentAccount.phone)) {
            if (!TextUtils.isEmpty(currentAccount.phone) && !currentAccount.phone.equals("null")) {
                // Masks the middle of the number, for example 13812345678 becomes 138****5678. A
                // number shorter than three characters makes substring throw, and the catch then
                // shows the raw number.
                try {
                    String phone = currentAccount.phone.substring(0, 3) + "****" +
                            currentAccount.phone.substring(currentAccount.phone.length() - 4);
                    phoneNumberText.setText(phone);
                } catch (Exception e) {
                    phoneNumberText.setText(currentAccount.phone);
                }
                phoneLabelText.setText(ResourceUtils.getStringId(this, "yyh_text_modify_phone"));
            } else {
                phoneLabelText.setText(ResourceUtils.getStringId(this, "yyh_text_bind_phone"));
                phoneNumberText.setText(null);
            }
            modifyPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            modifyPhoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示 头像
     */
    private void bindAccountInfo(Account currentAccount) {
        // Builds a new ImageLoader over the shared request queue on each call, so every refresh
        // after an account switch uses a new ImageCache object.
        avatarView.setImageUrl(currentAccount.avatarUrl, new ImageLoader(
                BaseRequest.queue(this), new ImageCache()));
        // Falls back to the user name when the nickname is empty, so the nickname line is never
        // blank while the user name is set.
        nicknameText.setText(
                TextUtils.isEmpty(currentAccount.nickName) ? currentAccount.userName : currentAccount.nickName);
        usernameText.setText(currentAccount.userName);
    }

    /**
     * 设置密码
     */
    private void setPassword(final String password) {
        // Sends the password from the form with the stored ticket. On success the in-memory
        // account leaves fast-login state through fastToNormal, so updatePasswordEntry switches
        // the label to modify; on failure the form stays open so the user can retry.
        showLoading("设置密码中...");
        new SetPasswordRequest(this, UserManager.getTicket(this), password, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                hideLoading();
                ToastUtils.showToast(YYHCenterActivity.this,
                        ResourceUtils.getStringId(YYHCenterActivity.this, "yyh_toast_request_error"));
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();
                SimpleResponse result = SimpleResponse.parse(response);
                if (result.isSuccess()) {
                    ToastUtils.showToast(YYHCenterActivity.this, "设置成功");
                    Account currentAccount = UserManager.getCurrentAccount();
                    currentAccount.fastToNormal();
                    updatePasswordEntry(currentAccount);

                    if (formDialog != null) {
                        formDialog.dismiss();
                    }
                } else {
                    ToastUtils.showToast(YYHCenterActivity.this,
                            TextUtils.isEmpty(result.getMessage()) ? "服务器返回出错" : result.getMessage());
                }
            }
        }).execute();
    }

    /**
     * 验证旧手机号
     */
    private void verifyOldPhone(String oldPhone, String captcha) {
        // Sends the old phone and captcha with a fixed 5 as the second request argument. Only a
        // success dismisses this form and opens state 2, so binding a new phone always follows a
        // passed check in this flow.
        showLoading("原手机号验证中...");
        new VerifyCaptchaRequest(this, oldPhone,
                5, captcha, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                hideLoading();
                ToastUtils.showToast(YYHCenterActivity.this,
                        ResourceUtils.getStringId(YYHCenterActivity.this, "yyh_toast_request_error"));
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();
                SimpleResponse result = SimpleResponse.parse(response);
                if (result.isSuccess()) {
                    if (formDialog != null) {
                        formDialog.dismiss();
                    }
                    // 旧手机验证通过后进入绑定新手机
                    showFormDialog(2);
                } else {
                    ToastUtils.showToast(
                            YYHCenterActivity.this,
                            TextUtils.isEmpty(result.getMessage()) ? getString(ResourceUtils
                                    .getStringId(YYHCenterActivity.this, "yyh_toast_captcha_wrong")) : result.getMessage());
                }
            }
        }).execute();

    }

    /**
     * 下载提示对话框
     */
    private void showDownloadDialog(String resId) {
        // Only the title key varies between callers; content and button text are always the same
        // center strings.
        DownloadDialog dialog = new DownloadDialog(this);
        dialog.setTitleText(getString(ResourceUtils.getStringId(this, resId)));
        dialog.setContentText(getString(ResourceUtils
                .getStringId(this, "yyh_text_download_content_center")));
        dialog.setButtonText(getString(ResourceUtils
                .getStringId(this, "yyh_btn_download_operate_center")));
        dialog.show();
    }

    /**
     * 小号切换
     */
    private void showAccountSwitcher() {
        // A new dialog is made on each open and stored in the field so the item listener and
        // loadAccountList's callback work on the same instance. It is shown first and filled when
        // the list request returns.
        accountSwitchDialog = new AccountSwitchDialog(this);
        accountSwitchDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                showLoading("切换中...");
                // Logs in with the chosen account's own ticket; a network error hides the loading
                // indicator but leaves the dialog open.
                Account currentAccount = accountSwitchDialog.getAccount(position);
                new LoginRequest(YYHCenterActivity.this, currentAccount.ticket, new HttpCallback() {
                    @Override
                    public void onError(Exception e) {
                        hideLoading();
                        ToastUtils.showToast(YYHCenterActivity.this,
                                ResourceUtils.getStringId(YYHCenterActivity.this, "yyh_toast_request_error"));
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        ApiResponse<Account> result = Account.parseResponse(response);
                        if (result != null && result.isSuccess() && result.data != null) {
                            //CP回调
                            if (UserManager.getCurrentAccount() != null && UserManager.getCallback() != null) {
                                UserManager.getCallback().onSwitchAccount(
                                        UserManager.getCurrentAccount(), result.data);
                            }

                            UserManager.setCurrentAccount(YYHCenterActivity.this, result.data);
                            ToastUtils.showToast(YYHCenterActivity.this, "小号切换成功");
                            refreshUserInfo();
                        } else {
                            ToastUtils.showToast(YYHCenterActivity.this, "小号切换失败");
                        }
                        // Dismissed after both a successful and a failed switch response, so the
                        // user must reopen the switcher to try again.
                        accountSwitchDialog.dismiss();
                    }
                }).execute();
            }
        });
        accountSwitchDialog.show();
        loadAccountList();
    }

    /**
     * 加载账号列表数据
     */
    private void loadAccountList() {
        // Uses the current ticket; on success the list goes straight into the dialog. On failure
        // the server message is shown, or a fixed text when the result is null or has no message.
        new AccountListRequest(YYHCenterActivity.this, UserManager.getTicket(this),
                new HttpCallback() {
                    @Override
                    public void onError(Exception e) {
                        ToastUtils.showToast(YYHCenterActivity.this,
                                ResourceUtils.getStringId(YYHCenterActivity.this, "yyh_toast_request_error"));
                    }

                    @Override
                    public void onSuccess(String response) {
                        ApiResponse<List<Account>> result = Account.parseListResponse(response);
                        if (result != null && result.isSuccess()) {
                            accountSwitchDialog.setAccounts(result.data);
                        } else {
                            ToastUtils.showToast(YYHCenterActivity.this, result == null
                                    || TextUtils.isEmpty(result.getMessage()) ? "小号获取失败"
                                    : result.getMessage());
                        }
                    }
                }).execute();
    }

    /**
     * 消息中心的打开
     */
    private void openMessageCenter() {
        // Passes 1 only when a private letter is unread and no CP notification is unread; for
        // example private true and CP false gives 1, while both true or both false give 0.
        if (PreferenceUtils.getBoolean(this, "key_cp_notification_unread", false)
                || !PreferenceUtils.getBoolean(this, "key_private_letter_unread", false)) {
            YYHMessageActivity.startForResult(this, 0, REQUEST_CODE_MESSAGE);
        } else {
            YYHMessageActivity.startForResult(this, 1, REQUEST_CODE_MESSAGE);
        }
    }

    /**
     * 实名认证对话框
     */
    private void showAuthDialog(){
        // Returns early while a real-name dialog is on screen, so repeated taps do not stack
        // dialogs.
        if(realNameDialog!=null && realNameDialog.isShowing())
            return;
        // The dialog's request start and end drive this activity's loading indicator. Cancel does
        // nothing, and success only redraws the auth label.
        realNameDialog = new ForceAuthDialog(this,false).setAuthListener(new ForceAuthDialog.ForceAuthListener() {
            @Override
            public void onAuthSuccess() {
                refreshAuthStatus(UserManager.getCurrentAccount());
            }

            @Override
            public void onRequestStart() {
                showLoading();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRequestEnd() {
                hideLoading();
            }
        });
        realNameDialog.show();
    }

    /**
     * 显示表单填充框
     * state: 1 绑定手机, 2 绑定新手机, 3 验证旧手机, 4 修改密码, 5 设置密码
     */
    private void showFormDialog(int state) {
        // The state passed in is captured by the submit listener and picks which form fields go to
        // which request. Each call replaces formDialog, so the request callbacks dismiss whichever
        // form was opened last.
        formDialog = new FormDialog(this, state).setOnSubmitListener(new FormDialog.FormSubmitListener() {
            @Override
            public void onSubmit(View v, WidgetYYHFormView formView) {
                if (state == 3) {
                    verifyOldPhone(formView.getOldPhone(), formView.getCaptcha());
                } else if (state == 1) {
                    bindPhone(formView.getPhone(), formView.getCaptcha());
                } else if (state == 2) {
                    bindPhone(formView.getNewPhone(), formView.getCaptcha());
                } else if (state == 4) {
                    changePassword(formView.getOldPassword(),
                            formView.getNewPassword());
                } else if (state == 5) {
                    setPassword(formView.getPassword());
                }
            }
        });
        formDialog.show();
    }

    /**
     * 开始充值
     */
    public void startRecharge() {
        // Checks login again because this method is public and may be called when the user is no
        // longer logged in.
        if (!UserManager.isLoggedIn()) {
            ToastUtils.showToast(this, ResourceUtils.getStringId(this, "yyh_toast_login_first"));
            return;
        }

        // Only success is handled here; after a charge the balance is reloaded from the server
        // instead of being changed locally.
        ChargeUtils.startCharge(this, new ChargeResultCallback() {
            @Override
            public void onChargeSuccess() {
                ToastUtils.showToast(YYHCenterActivity.this,
                        ResourceUtils.getStringId(YYHCenterActivity.this, "yyh_toast_charge_success"));
                loadBalance(UserManager.getCurrentAccount().userName);
            }
        });
    }

    /**
     * 绑定手机
     */
    private void bindPhone(String phone, String captcha) {
        // Serves both state 1 and state 2. On success the phone from the response is written onto
        // the in-memory current account and only the phone row is redrawn.
        showLoading("绑定手机中...");
        new BindPhoneRequest(this, UserManager.getTicket(this), phone, captcha, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                hideLoading();
                ToastUtils.showToast(YYHCenterActivity.this,
                        ResourceUtils.getStringId(YYHCenterActivity.this, "yyh_toast_request_error"));
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();

                ApiResponse<Account> result = Account.parseResponse(response);
                if (result != null && result.isSuccess()) {
                    // 保存数据
                    ToastUtils.showToast(YYHCenterActivity.this, "绑定成功");
                    UserManager.getCurrentAccount().phone = result.data.phone;
                    refreshPhoneRow(UserManager.getCurrentAccount());

                    if (formDialog != null) {
                        formDialog.dismiss();
                    }
                } else {
                    ToastUtils.showToast(YYHCenterActivity.this,
                            result == null || TextUtils.isEmpty(result.getMessage()) ? "服务器返回出错" : result.getMessage());
                }
            }
        }).execute();
    }

    /**
     * 修改密码
     */
    private void changePassword(String oldPassword, final String newPassword) {
        // Both passwords are encrypted with PasswordEncryptUtils before sending, and the request
        // is keyed by user name instead of ticket.
        showLoading("密码修改中...");
        new ChangePasswordRequest(this, UserManager.getCurrentAccount().userName,
                PasswordEncryptUtils.encryptString(oldPassword),
                PasswordEncryptUtils.encryptString(newPassword), new HttpCallback() {
            @Override
            public void onError(Exception e) {
                hideLoading();
                ToastUtils.showToast(YYHCenterActivity.this,
                        ResourceUtils.getStringId(YYHCenterActivity.this, "yyh_toast_request_error"));
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();
                ApiResponse<Account> result = Account.parseResponse(response);
                if (result != null && result.isSuccess()) {
                    ToastUtils.showToast(YYHCenterActivity.this,
                            "密码修改成功");
                    // A new ticket in the response replaces the stored one. When the account is in
                    // Gsou login state, the newly encrypted password is also saved under the
                    // quick-login preference key so the stored copy matches the server.
                    if (!TextUtils.isEmpty(result.data.ticket)) {
                        if (UserManager.getCurrentAccount().isGsouLoginState()) {
                            PreferenceUtils.putString(
                                    YYHCenterActivity.this,
                                    "yyh_quick_login_password",
                                    PasswordEncryptUtils.encryptString(newPassword));
                        }
                        UserManager.updateTicket(YYHCenterActivity.this,
                                result.data.ticket);
                    }
                    if (formDialog != null) {
                        formDialog.dismiss();
                    }
                } else {
                    ToastUtils.showToast(YYHCenterActivity.this,result==null || TextUtils.isEmpty(result.getMessage())? "服务器返回出错":result.getMessage());
                }
            }
        }).execute();
    }

    /**
     * 启动本Activity
     */
    public static void start(Context context) {
        // A null context is ignored. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK because
        // Android refuses to start an activity from outside an activity task without it.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, YYHCenterActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
