/*
 * FragmentPagerAdapter over a fixed list of fragments: the page count is the list size, and each
 * position returns the fragment instance stored at that position.
 */
package com.welbevik.newshare.newshareapply.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首页底部四个tab的页面适配器
 */
public class SupportFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied, so later changes to the list change what the adapter serves.
     */
    private ArrayList<Fragment> fragments;

    public SupportFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
