/*
 * Home tab fragment whose initView builds the title bar, the two entry links and a tabbed pager of
 * article lists. It creates one MyFragment per entry in titles, gives each page its position as
 * its category id, and ties the pager to the TabLayout so tab labels come from
 * MyFragmentAdapter.getPageTitle. Its lazyLoad and startToFetchData hooks are empty, so all of its
 * work happens while the view is inflated.
 */
package com.welbevik.newshare.newshareapply.fragment;

import android.content.Intent;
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
import com.welbevik.newshare.newshareapply.activity.CooperationActivity;
import com.welbevik.newshare.newshareapply.activity.NewhandActivity;
import com.welbevik.newshare.newshareapply.adapter.MyFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：每个分类一个MyFragment文章列表，顶部是赚钱攻略和商务合作的入口
 */
public class OneFirstgment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab labels in page order. An entry's index becomes its page's category id, so "视频" at index
     * 1 gets cls_id "1"; reordering the entries changes which category each tab shows.
     */
    private String[] titles = {"热点", "视频"};

    @Override
    protected void startToFetchData(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_one, null);
        TabLayout tab_layout_navi = v.findViewById(R.id.tab_layout);
        ViewPager viewPager = v.findViewById(R.id.view_pager);
        RelativeLayout rlayout_back = v.findViewById(R.id.rlayout_back);
        // The shared title bar has a back button, which is hidden here because this is a top-level
        // tab.
        rlayout_back.setVisibility(View.GONE);
        TextView tv_title_content = v.findViewById(R.id.tv_title_content);
        tv_title_content.setTextColor(0xff000000);
        tv_title_content.setText(R.string.app_name);
        v.findViewById(R.id.tv_guide).setOnClickListener(this);
        v.findViewById(R.id.tv_cooperation).setOnClickListener(this);

        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < titles.length; i++) {
            MyFragment mf = MyFragment.newInstance(titles[i]);
            fragments.add(mf);
            // 分类id就是页面的序号
            mf.setCls_id(Integer.toString(i));
        }
        // The pages are nested inside this fragment, so they are added through its child fragment
        // manager, which is also where the tests look them up.
        FragmentPagerAdapter adapter = new MyFragmentAdapter(fragments, titles, getChildFragmentManager(), getContext());
        viewPager.setAdapter(adapter);
        // Tabs are built from the adapter already set on the pager: one per page, labelled with
        // its title.
        tab_layout_navi.setupWithViewPager(viewPager);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guide://赚钱攻略
                startActivity(new Intent(getActivity(), NewhandActivity.class));
                break;
            case R.id.tv_cooperation://商务合作
                startActivity(new Intent(getActivity(), CooperationActivity.class));
                break;
        }
    }
}
