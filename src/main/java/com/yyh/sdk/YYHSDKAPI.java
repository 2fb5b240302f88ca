/*
 * Static entry points for the host app. init stores the CPInfo that request signing and the appId
 * parameter read later, and hands the account callback to UserManager, so it has to come before
 * login and any request; login registers the login callback and opens the login screen. The splash
 * and the floating account button are plain views added to the activity's content frame, not
 * separate screens.
 */
package com.yyh.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.ui.YYHCenterActivity;
import com.selrovan.usersdk.ui.YYHLoginActivity;
import com.selrovan.usersdk.utils.ToastUtils;

/**
 * SDK 对外接口
 */
public class YYHSDKAPI {
    private static final String TOOLBAR_TAG = "yyh_toolbar";
    private static final long SPLASH_MILLIS = 2000;

    /**
     * Read directly by ToastUtils and SignedRequest; it stays null until init, which makes
     * getAppId return 0 and makes signing throw.
     */
    public static CPInfo cpInfo;

    /**
     * 闪屏：在界面上全屏显示图片，稍后移除
     */
    public static void startSplash(Activity activity, int orientation, int resId) {
        activity.setRequestedOrientation(orientation);
        final FrameLayout content = activity.findViewById(android.R.id.content);
        final ImageView splash = new ImageView(activity);
        splash.setImageResource(resId);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clickable, so taps during the splash are consumed and do not reach the views underneath.
        splash.setClickable(true);
        content.addView(splash, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Posted on the splash view, so the removal runs on the main thread after SPLASH_MILLIS.
        splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(splash);
            }
        }, SPLASH_MILLIS);
    }

    public static void init(Activity activity, CPInfo info, AccountCallback callback) {
        cpInfo = info;
        UserManager.init(activity, callback);
    }

    public static void login(Activity activity, LoginCallback callback) {
        UserManager.setLoginCallback(callback);
        YYHLoginActivity.start(activity);
    }

    public static void logout(Activity activity) {
        // The local logout runs before onLogout, so the callback already sees the logged-out
        // state.
        UserManager.logout(activity);
        AccountCallback callback = UserManager.getCallback();
        if (callback != null) {
            callback.onLogout();
        }
    }

    public static boolean isLogined() {
        return UserManager.isLoggedIn();
    }

    /**
     * 悬浮的账号按钮，点击打开用户中心
     */
    public static void showToolbar(final Activity activity, boolean show) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The tag marks the button so repeated calls can find it: showing twice adds no second
        // button, and hiding removes the button that was found.
        View toolbar = content.findViewWithTag(TOOLBAR_TAG);
        if (!show) {
            if (toolbar != null) {
                content.removeView(toolbar);
            }
            return;
        }
        if (toolbar != null) {
            return;
        }
        TextView button = new TextView(activity);
        button.setTag(TOOLBAR_TAG);
        button.setText("账号");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFFFF7A00);
        int padding = ToastUtils.dpToPx(activity, 8);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYHCenterActivity.start(activity);
            }
        });
        content.addView(button, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
    }
}
