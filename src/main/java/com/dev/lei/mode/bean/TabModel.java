/*
 * Pairs one TabItemView with one BaseFragment. Both stay null until set, and this class does not
 * link the two itself.
 */
package com.dev.lei.mode.bean;

import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.zidingyiview.TabItemView;

public class TabModel {
    private TabItemView tab;
    private BaseFragment fragment;

    public BaseFragment getFragment() {
        return fragment;
    }

    public TabItemView getTab() {
        return tab;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setTab(TabItemView tab) {
        this.tab = tab;
    }
}
