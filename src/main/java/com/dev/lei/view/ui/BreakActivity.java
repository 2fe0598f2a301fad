/*
 * Lists the user's cars for traffic-violation lookup. initData sets the title, adapter and
 * recycler, then asks AppPrefs for the car list, and the callback goes to showBreakList on success
 * or showError on failure. Tapping a row opens BreakDetailActivity with that car attached. The
 * views are injected by ButterKnife.bind in initListener, so initData depends on them having been
 * bound already. Umeng page tracking is opened in onResume and closed in onPause.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.adapter.WeiZhangAdaPter;
import com.dev.lei.view.widget.ErrorPager;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class BreakActivity extends BaseActivity {
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.error_page)
    ErrorPager error_page;
    private WeiZhangAdaPter adapter;

    /**
     * The extra key "CarInfoBean" must match the key BreakDetailActivity reads. The row at
     * position is cast to Serializable before it is attached.
     */
    private boolean openDetail(int position){
        Intent intent = new Intent(this,BreakDetailActivity.class);
        intent.putExtra("CarInfoBean",(Serializable)adapter.getData().get(position));
        startActivity(intent);
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_break;
    }

    @Override
    protected void initListener() {
        ButterKnife.bind(this);
    }

    /**
     * An empty list still reaches the adapter, so the empty-state page shows over an empty
     * recycler.
     */
    public void showBreakList(List<CarInfoBean> list){
        error_page.hide();
        if(list.size() == 0){
            error_page.setEmptyText(getString(R.string.hint_empty_car)).show();
        }
        adapter.setItems(list);
        // The adapter is attached here and not in initData, so the recycler stays without an
        // adapter until the first successful load.
        recycler.setAdapter(adapter);
        dismissLoading();

    }

    /**
     * Only errMsg is shown. The error page gets no retry action here.
     */
    public void showError(int errCode,String errMsg){
        error_page.setErrorText(errMsg).show();
        dismissLoading();
    }


    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        TitleBarUtil.setTitleBar(title_bar,getString(R.string.title_break),true,null);
        adapter = new WeiZhangAdaPter(this,R.layout.item_car_list_violation);
        adapter.setItemClickListener(position -> openDetail(position));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recycler.addItemDecoration(decoration);
        // Passes false as the first argument, the same value CarManagerActivity uses for its car
        // list.
        AppPrefs.getInstance().getCarList(false, new HttpCallback<List<CarInfoBean>>() {
            @Override
            public void onSuccess(List<CarInfoBean> carInfoBeans, String s) {
                showBreakList(carInfoBeans);
            }

            @Override
            public void onError(int i, String s, Throwable throwable) {
                showError(i,s);
            }
        });


    }

    /**
     * Ends the Umeng page view started in onResume. Each start must be paired with this end for
     * the page duration to be recorded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }
}
