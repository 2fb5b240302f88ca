package com.selrovan.usersdk.ui;

import android.app.Activity;
import android.net.Uri;

import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.utils.ToastUtils;

/**
 * 礼包中心: 在网页中打开当前账号在本游戏的礼包页
 */
public class YYHGiftActivity extends YYHWebActivity {
    private static final String GIFT_URL = "http://events.sdk-vendor.example/backend-web/gift/list";

    public static void launch(Activity activity) {
        String url = GIFT_URL + "?userName=" + Uri.encode(UserManager.getCurrentAccount().userName)
                + "&appId=" + ToastUtils.getAppId();
        activity.startActivity(createIntent(activity, YYHGiftActivity.class, url, "礼包中心"));
    }
}
