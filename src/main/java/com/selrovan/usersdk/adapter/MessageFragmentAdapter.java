/*
 * Serves a fixed array of fragments to a view pager, one page per element in array order; the
 * array length sets the page count.
 */
package com.selrovan.usersdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 固定页面的 ViewPager 适配器（消息中心和交易记录共用）
 */
public class MessageFragmentAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;

    public MessageFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
