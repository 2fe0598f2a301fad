package com.dev.lei.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dev.lei.mode.bean.InviteStateBean;
import com.dev.lei.view.fragment.RecommendUserFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐有礼：4 个邀请状态页
 */
public class RecommendPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"已邀请", "已注册", "已绑定", "已激活"};

    private final List<InviteStateBean> states = new ArrayList<>();

    public RecommendPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setData(List<InviteStateBean> data) {
        states.clear();
        states.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return RecommendUserFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
