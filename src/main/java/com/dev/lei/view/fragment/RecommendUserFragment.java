/*
 * Lists the invite entries of one recommend type, page by page. newInstance stores the type in the
 * arguments, and initData reads it back into recommendType. loadPage requests the current
 * pageIndex for the user's ad id and passes either the result or a combined error text to
 * onDataLoaded. Page start and end are reported to analytics on resume and pause.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.InviteItemBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.InviteAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RecommendUserFragment extends BaseListFragment<InviteItemBean> {
    private int recommendType;

    public static RecommendUserFragment newInstance(int recommendType) {
        RecommendUserFragment fragment = new RecommendUserFragment();
        Bundle args = new Bundle();
        args.putInt("key_intent", recommendType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void loadPage() {
        // The type is sent as a string, and pageIndex is kept by the base list fragment.
        ApiClient.getInstance().getInviteItems(UserSession.getAdId(), recommendType + "", pageIndex, new HttpCallback<List<InviteItemBean>>() {
            @Override
            public void onSuccess(List<InviteItemBean> list, String tip) {
                onDataLoaded(true, null, list);
            }

            @Override
            public void onError(int status, String result, Throwable e) {
                // On failure the message and status are joined, e.g. "error" and 404 give
                // "error404".
                onDataLoaded(false, result + status, null);
            }
        });
    }

    @Override
    protected BaseAdapter<InviteItemBean, BaseViewHolder> createAdapter() {
        return new InviteAdapter();
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        recommendType = arguments.getInt("key_intent");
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
