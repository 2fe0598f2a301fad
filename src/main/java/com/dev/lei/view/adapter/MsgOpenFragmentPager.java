/*
 * Pager adapter over a fixed array of fragments. Each page title comes from the MsgFragmentBean
 * stored under "key_intent" in that fragment's arguments, so every fragment must carry such
 * arguments or getPageTitle fails. removeAllFragments detaches every non-null fragment from the
 * given FragmentManager in one transaction.
 */
package com.dev.lei.view.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.dev.lei.mode.bean.MsgFragmentBean;
import com.dev.lei.utils.LogUtil;

public class MsgOpenFragmentPager extends FragmentPagerAdapter {

    private Fragment[] fragments;

    private FragmentManager fragmentManager;

    public MsgOpenFragmentPager(FragmentManager fm, Fragment[] frgs) {
        super(fm);
        this.fragments = frgs;
        this.fragmentManager = fm;
    }

    public void removeAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                transaction.remove(fragments[i]);
            }
        }
        // commitAllowingStateLoss lets the removal run even after the host's state has been saved;
        // the cost is that the removal may not survive a state restore.
        transaction.commitAllowingStateLoss();
        LogUtil.logDebug(fragments.length + "消息开关");
    }


    @Override
    public int getCount() {
        // A null array counts as zero pages; getItem and getPageTitle do no null checks and rely
        // on the pager asking only for positions below this count.
        if (fragments == null)
            return 0;
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Bundle arguments = fragments[position].getArguments();
        MsgFragmentBean bean = (MsgFragmentBean) arguments.getSerializable("key_intent");
        return bean.getCateName();
    }


}
