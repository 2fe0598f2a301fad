/*
 * Pages a fixed array of fragments and titles each page with the name of the ShopGroupBean stored
 * under "key_intent" in that fragment's arguments.
 */
package com.dev.lei.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dev.lei.mode.bean.ShopGroupBean;

public class Service3Pager extends FragmentPagerAdapter {

    private Fragment[] fragments;

    public Service3Pager(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // A null array gives zero pages, so getItem and getPageTitle are never called with a
        // position.
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = fragments[position];
        // Every fragment must have arguments holding a ShopGroupBean under this key, or building
        // the title fails.
        ShopGroupBean item = (ShopGroupBean) fragment.getArguments().getSerializable("key_intent");
        return item.getName();
    }
}
