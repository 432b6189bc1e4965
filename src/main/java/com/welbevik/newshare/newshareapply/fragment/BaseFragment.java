/*
 * Base for fragments inside a ViewPager that separates building the view from loading data.
 * onCreateView delegates to initView, onViewCreated then calls startToFetchData once the view
 * exists, and setUserVisibleHint calls lazyLoad each time the page becomes visible.
 */
package com.welbevik.newshare.newshareapply.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载的Fragment基类：ViewPager把页面切到可见时才调用lazyLoad
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 当前页面是否对用户可见，由setUserVisibleHint更新
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // The visibility hint can arrive before onCreateView, so lazyLoad may run while getView()
        // is still null. It also runs again on every return to the page.
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startToFetchData(view, savedInstanceState);
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void lazyLoad();

    protected abstract void startToFetchData(View view, Bundle savedInstanceState);
}
