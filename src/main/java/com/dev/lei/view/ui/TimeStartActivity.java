package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.ClockItem;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.TimeStartAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 定时启动：车辆的发动机闹钟列表，右上角添加，点击条目编辑，长按删除（TimeStartAdapter）
 */
public class TimeStartActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private View emptyView;
    private TimeStartAdapter adapter;
    private CarInfoBean carInfo;

    public static void start(CarInfoBean car) {
        if (car == null) {
            return;
        }
        Intent intent = new Intent(ActivityUtils.getTopActivity(), TimeStartActivity.class);
        intent.putExtra("key_intent", car);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_start;
    }

    @Override
    protected void initView() {
        // SetTimeStartCarActivity 只传 carId
        Serializable extra = getIntent().getSerializableExtra("key_intent");
        if (extra instanceof CarInfoBean) {
            carInfo = (CarInfoBean) extra;
        } else {
            carInfo = new CarInfoBean();
            carInfo.setCarId(getIntent().getStringExtra("key_intent"));
        }
        setTitleWithRightText(getString(R.string.engine_alarm), getString(R.string.add), (id, value) -> {
            if (id == 0) {
                finish();
            } else {
                SetEngineAlarmActivity.start(carInfo, null);
            }
        });
        recyclerView = findView(R.id.recycler);
        emptyView = findView(R.id.fl_hint);
        adapter = new TimeStartAdapter(carInfo);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从编辑页返回后刷新
        loadClocks();
    }

    private void loadClocks() {
        ApiClient.getInstance().getClockItems(carInfo.getCarId(), new HttpCallback<List<ClockItem>>() {
            @Override
            public void onSuccess(List<ClockItem> data, String msg) {
                if (!isActivityAlive()) {
                    return;
                }
                adapter.setList(data);
                emptyView.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showShort(msg);
            }
        });
    }
}
