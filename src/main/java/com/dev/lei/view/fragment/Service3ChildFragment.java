/*
 * Shows the items of one shop group as a fixed list, with no pull-to-refresh and no load-more.
 * newInstance stores the group in the arguments under "key_intent", and initData reads it back and
 * passes its items straight to onDataLoaded, so loadPage has nothing to fetch. MobclickAgent is
 * told the page starts on resume and ends on pause, under the inherited tag.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.mode.bean.ShopGroupBean;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.Service3Adapter;
import com.umeng.analytics.MobclickAgent;

public class Service3ChildFragment extends BaseListFragment<GroupItemBean> {

    private ShopGroupBean shopGroup;

    public static Service3ChildFragment newInstance(ShopGroupBean item) {
        Service3ChildFragment fragment = new Service3ChildFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_intent", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    void enableRefreshAndLoadMore() {
        super.enableRefreshAndLoadMore();
        // Both flags are cleared after the super call, so these values win over whatever the base
        // class set there.
        this.loadMoreEnabled = false;
        this.refreshEnabled = false;
    }

    @Override
    protected void loadPage() {

    }

    @Override
    protected BaseAdapter<GroupItemBean, BaseViewHolder> createAdapter() {
        return new Service3Adapter();
    }

    @Override
    public void initData() {
        // Relies on the bundle written by newInstance; the key here must match the one used there.
        shopGroup = (ShopGroupBean) getArguments().getSerializable("key_intent");
        onDataLoaded(true, "", shopGroup.getItems());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }
}
