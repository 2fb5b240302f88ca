/*
 * Shows the current user's income and payment records as two pages of a ViewPager kept in step
 * with two radio tabs. onCreate closes the screen when no user is logged in, and otherwise wires
 * the views before loadRecords builds one signed list URL per page. Each RecordFragment loads its
 * own URL and reports through OnRecordListener, which this activity maps to the base class loading
 * indicator.
 */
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
import com.selrovan.usersdk.fragment.RecordFragment;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.utils.Md5Utils;
import com.selrovan.usersdk.utils.ResourceUtils;

public class YYHRecordActivity extends BaseActivity
        implements RecordFragment.OnRecordListener {

    private RadioButton inTab;
    private RadioButton outTab;
    private ViewPager viewPager;

    /**
     * A null context is ignored. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, YYHRecordActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Requires initViews to have run, because it uses viewPager and, through selectTab, the two
     * tabs.
     */
    private void loadRecords() {
        String publicKey = "SECRET_KEY_PLACEHOLDER";
        String userName = UserManager.getCurrentAccount().userName;
        long timeStamp = System.currentTimeMillis();

        StringBuilder builder = new StringBuilder();
        builder.append("username=").append(userName).append("&")
                .append("key=").append(publicKey).append("&")
                .append("t=").append(timeStamp);
        // The signature is the MD5 of "username=<name>&key=<key>&t=<millis>"; the same timestamp
        // is sent in the URL so the server can rebuild the same string.
        String secretKey = Md5Utils.md5(builder.toString());


        String dataUrl = "https://huodong.paycenter.example/backend-web/payOrder/list?type=";
        String params = "&username=" + userName + "&secretKey=" + secretKey + "&t=" + timeStamp;
        // Page 0 lists income and page 1 lists payments, which matches the tab indexes used in
        // selectTab and in the radio listener.
        Fragment[] fragments = {
                RecordFragment.newInstance(dataUrl + "income" + params),
                RecordFragment.newInstance(dataUrl + "payment" + params)
        };
        MessageFragmentAdapter adapter = new MessageFragmentAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        selectTab(viewPager.getCurrentItem());
    }

    private void initViews() {
        RadioGroup radioGroup = findViewById(
                ResourceUtils.getViewId(this, "yyh_radiogroup_record"));
        inTab = findViewById(ResourceUtils.getViewId(this, "yyh_radio_record_in"));
        outTab = findViewById(ResourceUtils.getViewId(this, "yyh_radio_record_out"));
        viewPager = findViewById(ResourceUtils.getViewId(this, "yyh_viewpager_record"));
        findViewById(ResourceUtils.getViewId(this, "yyh_layout_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Checking a tab moves the pager, and swiping the pager checks the matching tab through
        // onPageSelected, so both controls always show the same page.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (inTab.getId() == checkedId) {
                    viewPager.setCurrentItem(0);
                } else if (outTab.getId() == checkedId) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

    /**
     * Only positions 0 and 1 exist; any other position leaves the tabs unchanged.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                inTab.setChecked(true);
                break;
            case 1:
                outTab.setChecked(true);
                break;
            default:
        }
    }

    @Override
    public void onLoadStart() {
        showLoading();
    }

    @Override
    public void onLoadFinish() {
        hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login check comes first because loadRecords reads the current account's user name.
        if (!UserManager.isLoggedIn()) {
            finish();
            return;
        }
        setContentView(ResourceUtils.getLayoutId(getBaseContext(), "yyh_activity_record"));

        initViews();
        loadRecords();
    }
}
