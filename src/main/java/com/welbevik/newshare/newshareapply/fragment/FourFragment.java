/*
 * Builds a ranking screen by inflating a layout with a tab strip and a pager, hiding the back
 * control and setting a black title. It fills the pager with one RankingFragment per entry of
 * titles. Each page gets its title and a rank type equal to its index as a string. The tabs are
 * bound to the pager only after the adapter is set, so they can be built from the pager's pages.
 */
package com.welbevik.newshare.newshareapply.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.adapter.MyFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class FourFragment extends BaseFragment {
    /**
     * The order matters: the page for index 0 gets rank type "0" and the page for index 1 gets
     * "1".
     */
    private String[] titles = { "收入排行榜","收徒排行榜"};

    @Override
    protected void startToFetchData(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_four, null);
        TabLayout tab_layout_navi = v.findViewById(R.id.tab_layout);
        ViewPager viewPager = v.findViewById(R.id.view_pager);
        RelativeLayout rlayout_back = v.findViewById(R.id.rlayout_back);
        rlayout_back.setVisibility(View.GONE);
        TextView tv_title_content = v.findViewById(R.id.tv_title_content);
        tv_title_content.setTextColor(Color.BLACK);
        tv_title_content.setText("排行");

        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < titles.length; i++){
            RankingFragment mf = RankingFragment.newInstance(titles[i]);
            fragments.add(mf);
            // The rank type is the position as text, so the first tab is "0" and the second is
            // "1"; it is set after newInstance rather than through the arguments.
            String s = Integer.toString(i);
            mf.setRank_type(s);
        }
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        FragmentPagerAdapter adapter = new MyFragmentAdapter(fragments, titles, getChildFragmentManager(),getContext());
        viewPager.setAdapter(adapter);
        // This runs after setAdapter so the tab strip can create one tab per page of the adapter.
        tab_layout_navi.setupWithViewPager(viewPager);
        return v;
    }
}
