/*
 * Lets the user pick one of their cars and then opens TimeStartActivity for it. initData builds a
 * CarListAdapter, routes item clicks to onCarItemClick and calls loadCarList. loadCarList fills
 * the adapter from UserSession.fetchCarList, or on error only dismisses the loading indicator. The
 * screen reuses the activity_wei_xiu_mo_shi layout and hides its fl_hint view.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.RecyclerViewUtils;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.CarListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SetTimeStartCarActivity extends BaseActivity {

    RecyclerView recyclerView;

    private CarListAdapter adapter;


    private void onCarItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter shadows the field. The row is read from its data by position, and
        // only the car id goes to TimeStartActivity under key_intent.
        Intent intent = new Intent(this, TimeStartActivity.class);
        CarInfoBean carInfoBean = (CarInfoBean) adapter.getData().get(position);
        intent.putExtra("key_intent", carInfoBean.getCarId());
        ActivityUtils.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        // This is the same layout SetRepairModelActivity uses; initView hides its fl_hint view
        // here.
        return R.layout.activity_wei_xiu_mo_shi;
    }

    public void loadCarList() {
        toggleLoading(true);
        UserSession.getInstance().fetchCarList(false, new HttpCallback<List<CarInfoBean>>() {
            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                SetTimeStartCarActivity.this.onLoadFailed();
            }

            @Override
            public void onSuccess(List<CarInfoBean> data, String msg) {
                SetTimeStartCarActivity.this.onCarListLoaded(data);
            }
        });
    }

    public void onLoadFailed() {
        dismissLoading();
    }

    public void onCarListLoaded(List<CarInfoBean> carInfoList) {
        // setList replaces the adapter's data with the loaded list; the loading indicator is
        // dismissed on both success and error.
        adapter.setList(carInfoList);
        dismissLoading();
    }

    public void onMaintainSuccess(int position) {

    }

    public void onMaintainFailure(int position) {

    }

    public void showMessage(String message) {
        // Shows the text through showLoading.
        showLoading(message);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        setTitle2(getString(R.string.cheliangxuanze));

        adapter = new CarListAdapter();
        // Clicks land in onCarItemClick with the clicked row's position.
        adapter.setOnItemClickListener(this::onCarItemClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewUtils.setupLinearList(recyclerView, this);
        recyclerView.setAdapter(adapter);

        loadCarList();
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.recycler);
        findView(R.id.fl_hint).setVisibility(View.GONE);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts, both keyed by activityName.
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
