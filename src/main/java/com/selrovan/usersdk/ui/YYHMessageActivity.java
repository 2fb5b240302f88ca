package com.selrovan.usersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import com.selrovan.usersdk.adapter.MessageFragmentAdapter;
import com.selrovan.usersdk.fragment.MessageFragments;
import com.selrovan.usersdk.manager.PreferenceUtils;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.utils.ResourceUtils;

public class YYHMessageActivity extends BaseActivity {

    private static final String EXTRA_MESSAGE_FROM_PAGE_KEY = "EXTRA_MESSAGE_FROM_PAGE";

    private RadioButton notifyRadio;
    private RadioButton letterRadio;

    private View notifyUnreadDot;
    private View letterUnreadDot;

    private ViewPager messagePager;

    private int fromPage;

    // 设置pager选中的位置
    private void selectTab(int position) {
        switch (position) {
            case 0:
                notifyRadio.setChecked(true);
                break;
            case 1:
                letterRadio.setChecked(true);
                break;
        }
    }

    public static void startForResult(Activity activity, int fromPage, int requestCode) {
        Intent intent = new Intent(activity, YYHMessageActivity.class);
        intent.putExtra(EXTRA_MESSAGE_FROM_PAGE_KEY, fromPage);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithPage(Context context, int fromPage) {
        Intent intent = new Intent(context, YYHMessageActivity.class);
        intent.putExtra(EXTRA_MESSAGE_FROM_PAGE_KEY, fromPage);
        context.startActivity(intent);
    }

    // 刷新未读红点并初始化消息页
    private void refreshUnreadState() {
        letterUnreadDot.setVisibility(isToShowLetterUnreadDot() ? View.VISIBLE : View.GONE);
        notifyUnreadDot.setVisibility(isToShowNotifyUnreadDot() ? View.VISIBLE : View.GONE);
        Fragment[] fragments = {MessageFragments.newInstance(1001), MessageFragments.newInstance(1002)};
        messagePager.setAdapter(new MessageFragmentAdapter(getSupportFragmentManager(), fragments));
        messagePager.setCurrentItem(fromPage);
        selectTab(messagePager.getCurrentItem());
    }

    private void initViews() {
        RadioGroup group = findViewById(ResourceUtils.getViewId(this, "yyh_radiogroup_message"));
        notifyRadio = findViewById(ResourceUtils.getViewId(this, "yyh_radio_message_notify"));
        letterRadio = findViewById(ResourceUtils.getViewId(this, "yyh_radio_message_letter"));
        notifyUnreadDot = findViewById(ResourceUtils.getViewId(this, "yyh_notify_unread_dot"));
        letterUnreadDot = findViewById(ResourceUtils.getViewId(this, "yyh_letter_unread_dot"));
        messagePager = findViewById(ResourceUtils.getViewId(this, "yyh_viewpager_message"));
        findViewById(ResourceUtils.getViewId(this, "yyh_layout_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 1 点击按钮的事件
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (notifyRadio.getId() == checkedId) {
                    messagePager.setCurrentItem(0);
                    notifyUnreadDot.setVisibility(View.GONE);
                    PreferenceUtils.putBoolean(YYHMessageActivity.this, "key_cp_notification_unread", false);
                } else if (letterRadio.getId() == checkedId) {
                    messagePager.setCurrentItem(1);
                    letterUnreadDot.setVisibility(View.GONE);
                    PreferenceUtils.putBoolean(YYHMessageActivity.this, "key_private_letter_unread", false);
                }
                sendBroadcast(new Intent("com.selrovan.usersdk.ACTION_READED"));
                setResult(RESULT_OK);
            }
        });

        // 2 滑动切换的事件
        messagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 未登录时关闭页面
        if (!UserManager.isLoggedIn()) {
            finish();
            return;
        }

        fromPage = getIntent().getIntExtra(EXTRA_MESSAGE_FROM_PAGE_KEY, 0);
        setContentView(ResourceUtils.getLayoutId(this.getBaseContext(), "yyh_activity_message"));

        initViews();

        refreshUnreadState();
    }

    private boolean isToShowLetterUnreadDot() {
        return PreferenceUtils.getBoolean(this, "key_private_letter_unread", false);
    }

    private boolean isToShowNotifyUnreadDot() {
        return PreferenceUtils.getBoolean(this, "key_cp_notification_unread", false);
    }
}
