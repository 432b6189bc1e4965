/*
 * Pager adapter that adds page titles to SupportFragmentAdapter. The fragment list is copied into
 * a new ArrayList. titles needs at least as many entries as there are fragments, or getPageTitle
 * indexes past its end.
 */
package com.welbevik.newshare.newshareapply.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的页面适配器，TabLayout从getPageTitle取每个tab的文字
 */
public class MyFragmentAdapter extends SupportFragmentAdapter {
    private String[] titles;

    public MyFragmentAdapter(List<Fragment> fragments, String[] titles, FragmentManager fm, Context context) {
        super(fm, new ArrayList<Fragment>(fragments));
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
