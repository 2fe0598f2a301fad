package com.dev.lei.view.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.widget.LazyFragmentPagerAdapter;

/**
 * 首页菜单页（懒加载），页面集合由 MainFragment2 维护
 */
public class MainPagerAdapter extends LazyFragmentPagerAdapter {
    private final SparseArray<BaseFragment> pages;

    public MainPagerAdapter(FragmentManager fm, SparseArray<BaseFragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    protected Fragment getItem(ViewGroup container, int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 菜单变化后全部重建
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        return pages.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int resId = pages.get(position).getTitleResId();
        return resId == 0 ? "" : Utils.getApp().getString(resId);
    }
}
