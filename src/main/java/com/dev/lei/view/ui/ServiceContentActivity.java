package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.mode.bean.ShopGroupBean;
import com.dev.lei.mode.bean.ZLAction;
import com.dev.lei.mode.event.EventSelectedServiceContent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.ServiceContentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServiceContentActivity extends BaseListActivity<GroupItemBean> {

    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), ServiceContentActivity.class));
    }

    @Override
    protected void enablePagingFlags() {
        enableLoadMore = false;
        enableRefresh = false;
    }

    @Override
    protected void loadPage() {
        ApiClient.getInstance().getShopGroupList(new com.dev.lei.net.HttpCallback<List<ShopGroupBean>>() {
            @Override
            public void onError(int code, String message, Throwable throwable) {
                onDataResult(false, message, null);
            }

            @Override
            public void onSuccess(List<ShopGroupBean> data, String message) {
                List<GroupItemBean> list = new ArrayList<>();
                for (ShopGroupBean item : data) {
                    list.addAll(item.getItems());
                }
                onDataResult(true, message, list);
            }
        });
    }

    @Override
    protected BaseAdapter<GroupItemBean, BaseViewHolder> createAdapter() {
        return new ServiceContentAdapter();
    }

    @Override
    protected void init() {
        setTitleWithRightText(getString(R.string.title_service), getString(R.string.confirm), new ZLAction<String>() {
            @Override
            public void onAction(int s, String b) {
                if (s == 0) {
                    finish();
                } else {
                    List<GroupItemBean> list = adapter.getData();
                    List<GroupItemBean> result = new ArrayList<>();
                    for (GroupItemBean item : list) {
                        if (item.is_checked()) {
                            result.add(item);
                        }
                    }
                    //将选中的数据通过 EventBus 发出
                    EventBus.getDefault().post(new EventSelectedServiceContent(result));
                    finish();
                }
            }
        });
    }
}
