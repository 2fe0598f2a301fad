/*
 * Feeds a ViewPager2 from a list of ready-made fragment instances and can be hosted by either an
 * activity or a parent fragment.
 */
package com.dev.lei.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class MainPageAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments;

    public MainPageAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    public MainPageAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the instances' hashCodes, so replacing a fragment object in the list gives its
        // page a new id and a fresh page.
        return fragments.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : fragments) {
            if (fragment.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The stored instance is returned instead of a new one, so the pager receives the exact
        // fragment objects from the list.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
