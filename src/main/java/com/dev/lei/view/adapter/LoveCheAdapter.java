/*
 * Pages a fixed list of BaseFragment instances for a FragmentPagerAdapter, titling each page from
 * that fragment's title resource.
 */
package com.dev.lei.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.view.fragment.BaseFragment;

import java.util.List;

public class LoveCheAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    public LoveCheAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the hash of the fragment class's simple name, so two fragments of the
        // same class in the list would get the same id.
        return getItem(position).getClass().getSimpleName().hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged, so all pages are rebuilt after the list changes.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        BaseFragment baseFragment = fragments.get(position);
        return Utils.getApp().getString(baseFragment.getTitleResId());
    }
}
