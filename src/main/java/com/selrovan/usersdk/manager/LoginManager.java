/*
 * Starts a login screen in another installed app through an implicit intent and turns the result
 * it returns into one of three callback calls. create gives an instance only when some activity
 * can handle the login action. login attaches a fresh verify string and its encrypted form, and in
 * one saved-credentials case an encrypted account and the stored password. It prefers the market
 * package and sends the credentials only to it. The caller must forward its
 * Activity.onActivityResult to this object's onActivityResult, which reads the ticket for the
 * fixed request code.
 */
package com.selrovan.usersdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrovan.usersdk.utils.Logger;
import com.selrovan.usersdk.utils.PasswordEncryptUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

/**
 * 登陆相关操作进行统一处理
 */
public class LoginManager {
    /**
     * The login action string is derived from this package, and login uses it to pick an explicit
     * target.
     */
    private static final String MARKET_PACKAGE = "com.yingyonghui.market";
    private static final String LOGIN_ACTION = MARKET_PACKAGE + ".intent.action.LOGIN";
    private static final String EXTRA_ACCOUNT = "PARAM_OPTIONAL_STRING_GSOU_ACCOUNT";
    private static final String EXTRA_PASSWORD = "PARAM_OPTIONAL_STRING_GSOU_PASSWORD";

    /**
     * The verify string and its encrypted copy travel together so the receiving app can compare
     * them.
     */
    private static final String EXTRA_VERIFY_MESSAGE = "PARAM_REQUIRED_STRING_VERIFY_MESSAGE";
    private static final String EXTRA_ENCRYPT_RESULT = "PARAM_REQUIRED_STRING_ENCRYPT_RESULT";
    private static final String EXTRA_NEW_LOGIN = "PARAM_NEW_LOGIN";

    private static final String EXTRA_TICKET = "RETURN_STRING_TICKET";

    /**
     * The code given to startActivityForResult; onActivityResult ignores every other code, so the
     * host activity must not reuse this value for its own requests.
     */
    private static final int REQUEST_CODE_LOGIN = 0x302;

    private LoginCallback2 callback;

    private LoginManager(LoginCallback2 callback) {
        super();
        this.callback = callback;
    }

    // ONLY internal use
    private static Intent createLoginIntent() {
        return new Intent(LOGIN_ACTION);
    }

    /**
     * Returns null rather than an instance when nothing resolves the login action, so callers must
     * null-check the result.
     */
    public static LoginManager create(Context context, LoginCallback2 callback) {
        return isLoginAvailable(context) ? new LoginManager(callback) : null;
    }

    public static boolean isLoginAvailable(Context context) {
        return canResolveIntent(context, createLoginIntent());
    }

    private static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // True when at least one activity matches the bare login action, before any extras are
        // added.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        return resolveInfoList.size() > 0;
    }

    /**
     * Checks only that the package is installed, not that it handles the login action;
     * isLoginAvailable answers that.
     */
    public static boolean isMarketInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MARKET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 生成验证信息
     *
     * @return 验证所需要的信息
     */
    private static String generateVerifyMessage() {
        // Mixing the current time with a random UUID makes each call produce a different value.
        long currentTimeMillis = System.currentTimeMillis();
        UUID uuid = UUID.randomUUID();
        return md5("app-china-game-sdk" + currentTimeMillis + uuid.toString());
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte, or null if the MD5 algorithm is
     * unavailable.
     */
    private static String md5(String oriStr) {
        byte[] results;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            results = md.digest(oriStr.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder sb = new StringBuilder(40);
        for (byte result : results) {
            int tmp = result & 0xff;
            // toHexString drops leading zeros, so bytes below 16 get one added first. For example,
            // 0x0a gives "a" and is written as "0a".
            if (tmp >> 4 == 0)
                sb.append("0");
            sb.append(Integer.toHexString(tmp));
        }
        return sb.toString();
    }

    /**
     * Copies the action, extras, type and flags onto a new intent aimed at the resolved component;
     * data and categories are not copied, and the login intent sets neither.
     */
    private static Intent buildExplicitIntent(Intent intent, ResolveInfo info) {
        Intent finalIntent = new Intent();
        ActivityInfo activityInfo = info.activityInfo;
        finalIntent.setClassName(activityInfo.packageName,
                activityInfo.name);
        finalIntent.setAction(intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            finalIntent.putExtras(extras);
        }
        finalIntent.setType(intent.getType());
        finalIntent.addFlags(intent.getFlags());
        return finalIntent;
    }

    /**
     * 处理从客户端返回的登陆结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored and no callback fires.
        switch (requestCode) {
            case REQUEST_CODE_LOGIN: {
                // 如果请求成功，判断是登录成功还是登录失败
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Logger.log("login result from client: " + extras);
                    }

                    String ticket = data.getStringExtra(EXTRA_TICKET);
                    if (!TextUtils.isEmpty(ticket)) {
                        this.callback.onTicketReceived(ticket);
                    } else {
                        this.callback.onLoginFailed();
                    }
                }
                // 如果用户主动取消或者失败
                else {
                    this.callback.onLoginCancelled();
                }
                break;
            }
        }
    }

    /**
     * 启动客户端登陆，如果返回值为 true 请务必在 activity 中重写
     * {@link Activity#onActivityResult(int, int, Intent)} 方法，并调用
     * {@link com.selrovan.usersdk.manager.LoginManager#onActivityResult(int, int, Intent)} 方法
     *
     * @param activity 启动登陆的 Activity
     * @return 是否成功，true 成功, false 失败
     */
    public boolean login(Activity activity, boolean newLogin) {
        Intent loginIntent = createLoginIntent();

        String verifyMessage = generateVerifyMessage();
        String encryptVerifyMessage = PasswordEncryptUtils.encryptString(verifyMessage);
        // 附上验证信息，供客户端校验用
        loginIntent.putExtra(EXTRA_VERIFY_MESSAGE, verifyMessage);
        loginIntent.putExtra(EXTRA_ENCRYPT_RESULT, encryptVerifyMessage);

        // The reset flag key starts with the username, so the reset state is kept per account.
        String username = PreferenceUtils.getString(activity, "yyh_quick_login_username", null);
        if (!TextUtils.isEmpty(username)) {
            String password = PreferenceUtils.getString(activity, "yyh_quick_login_password", null);
            boolean isQuickLoginPasswordReset =
                    PreferenceUtils.getBoolean(activity, username + "yyh_is_quick_login_password_reset", false);
            // 只有密码重置时，才附上加密后的账号密码
            if (!TextUtils.isEmpty(password) && isQuickLoginPasswordReset) {
                String encryptUsername = PasswordEncryptUtils.encryptString(username);
                String encryptPassword = password; // 保存时已加密
                loginIntent.putExtra(EXTRA_ACCOUNT, encryptUsername);
                loginIntent.putExtra(EXTRA_PASSWORD, encryptPassword);
            }
        }
        // Always attached, whether or not credentials were added.
        loginIntent.putExtra(EXTRA_NEW_LOGIN, newLogin);

        // 判断能否打开登陆界面
        List<ResolveInfo> resolveInfoList = activity.getPackageManager()
                .queryIntentActivities(loginIntent, 0);
        // Resolved again with the extras attached. If nothing matches, it returns false without
        // starting anything, and no callback follows.
        if (resolveInfoList.size() == 0)
            return false;
        else {
            // 优先显式指定市场客户端中的 Activity
            for (ResolveInfo resolveInfo : resolveInfoList) {
                // Takes the first match from the market package; otherwise the intent stays
                // implicit and the system picks the handler or asks the user.
                if (MARKET_PACKAGE.equals(resolveInfo.activityInfo.packageName)) {
                    loginIntent = buildExplicitIntent(loginIntent, resolveInfo);
                    break;
                }
            }
            // 账号密码只交给市场客户端
            if (loginIntent.getComponent() == null) {
                loginIntent.removeExtra(EXTRA_ACCOUNT);
                loginIntent.removeExtra(EXTRA_PASSWORD);
            }

            // The result comes back to this activity's onActivityResult under REQUEST_CODE_LOGIN.
            activity.startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
            return true;
        }
    }

    /**
     * onTicketReceived gets a non-empty ticket. onLoginFailed means an OK result carried no
     * ticket. onLoginCancelled covers any other result code or a null result intent.
     */
    public interface LoginCallback2 {
        void onTicketReceived(String ticket);

        void onLoginCancelled();

        void onLoginFailed();
    }
}
