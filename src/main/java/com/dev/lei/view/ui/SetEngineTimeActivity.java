/*
 * Lets the user choose an engine ignition duration for a car from a server-provided list and send
 * the choice back. initData builds a three-column grid and, when a CarSetInfo extra exists, loads
 * the options for its car id. onTimesLoaded then highlights the option whose text equals the car's
 * current ignition value. A tap makes an item the sole selection, and confirm sends its text and
 * value. Success toasts, posts BaseCarEvent(4) on the default EventBus and closes the screen; each
 * request shows the loading view, and both of its callbacks dismiss it.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarSetInfo;
import com.dev.lei.mode.bean.StartTimeBean;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.StartTimeAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置点火时长页面
 */
public class SetEngineTimeActivity extends BaseActivity {


    private RecyclerView timeList;
    private StartTimeAdapter timeAdapter;
    /**
     * Set only by a tap in onItemSelected. The highlight from onTimesLoaded does not fill it, so
     * confirm needs a tap first.
     */
    private StartTimeBean selectedItem = null;
    private TextView confirmButton;
    private CarSetInfo carSetInfo;

    public static void start(CarSetInfo carSetInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetEngineTimeActivity.class);
        intent.putExtra("key_intent", carSetInfoBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dian_huo_time;
    }

    private void resetState() {}

    /**
     * Single selection by reference: every bean except the tapped one is unselected, then the
     * whole grid is redrawn.
     */
    private void onItemSelected(BaseQuickAdapter adapter, View view, int position) {
        selectedItem = (StartTimeBean) adapter.getItem(position);
        for (StartTimeBean bean : timeAdapter.getData()) {
            bean.setSelected(bean == selectedItem);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Without a tapped item, a hint is shown and nothing is sent. Otherwise the value is sent as a
     * string along with its display text.
     */
    private void onConfirmClick(View view) {
        if (selectedItem == null) {
            showToast(getString(R.string.hint_set_start_time));
            return;
        }
        setIgnitionTime(carSetInfo.getCarId(),selectedItem.getText(),selectedItem.getValue()+"");
    }

    @Override
    protected void initView() {
        timeList = (RecyclerView) findView(R.id.rv_time_list);
        confirmButton = (TextView) findView(R.id.tv_confirm);
        setTitle2(getString(R.string.engine_start_time));
        carSetInfo = (CarSetInfo) getIntent().getSerializableExtra("key_intent");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking is opened in onResume and closed here, so the two calls stay paired
        // for each visible period.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }
    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
    }

    //加载发动时间
    public void loadStartTimes(String carId) {
        toggleLoading(true);
        ApiClient.getInstance().getStartTimes(carId, new HttpCallback<List<StartTimeBean>>() {
            @Override
            public void onError(int errorCode, String message, Throwable errorInfo) {
                onLoadFailed();
            }

            @Override
            public void onSuccess(List<StartTimeBean> object, String message) {
                onTimesLoaded(object);
            }
        });
    }

    //设置点火时长
    public void setIgnitionTime(String carId,String text,String time) {
        toggleLoading(true);
        ApiClient.getInstance().setCarText(carId,text,time, new HttpCallback<Object>() {
            @Override
            public void onError(int errorCode, String message, Throwable errorInfo) {
                onSetTimeError();
            }

            @Override
            public void onSuccess(Object object, String message) {
                onSetTimeSuccess(message);
            }
        });
    }
    //设置成功后
    public void onSetTimeSuccess(String message) {
        dismissLoading();
        showToast("设置成功");
        EventBus.getDefault().post(new BaseCarEvent(4));
        finish();
    }
    //设置失败
    public void onSetTimeError() {
        dismissLoading();
    }

    @Override
    protected void initData() {
        timeAdapter = new StartTimeAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timeList.setLayoutManager(layoutManager);
        timeList.setAdapter(timeAdapter);

        timeAdapter.setOnItemClickListener((adapter, view, idx) -> onItemSelected(adapter, view, idx));
        // Loading is skipped when no CarSetInfo extra was passed, which also keeps onTimesLoaded
        // from reading a null carSetInfo.
        if (carSetInfo!=null){
            loadStartTimes(carSetInfo.getCarId());
        }
    }

    public void onLoadFailed() {
        dismissLoading();
    }

    /**
     * Matching is by text, so every bean whose text equals the current ignition value is
     * highlighted before the list replaces the adapter's data.
     */
    public void onTimesLoaded(List<StartTimeBean> data) {
        for (StartTimeBean bean : data) {
            if (bean.getText().equals(carSetInfo.getIgnitionValue())) {
                bean.setSelected(true);
            }
        }
        timeAdapter.setNewData(data);
        dismissLoading();
        resetState();
    }
}
