/*
 * Shows the control box details for one car passed in through start(), loading them from the
 * server and linking each row to its settings screen. initView reads the car from the intent and
 * sets up pull-to-refresh and a title button. initData fetches the box list, and a successful
 * response passes through onInfoLoaded into bindControlBoxInfo, which fills the labels from the
 * first entry. Without a car, the screen closes itself after a second, and refreshing only stops
 * the spinner.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.ControlBoxInfo;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.view.widget.Label51;

import java.util.List;

public class ControlMasterInfoActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private CarInfoBean carInfo;
    private Label51 functionLabel;
    private Label51 carModelLabel;
    private Label51 softwareLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_master_info;
    }

    @Override
    protected void initData() {
        // No car means no request: the spinner is stopped so a pull-to-refresh does not spin
        // forever.
        if (carInfo == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        DialogHelper.getInstance().showLoading("", true);
        ApiClient.getInstance().getControlBoxes(carInfo.getCarId(), new HttpCallback<List<ControlBoxInfo>>() {
            @Override
            public void onError(int code, String message, Throwable t) {
                // On failure the labels keep whatever they showed before; only the refresh spinner
                // and loading dialog are cleared.
                getRefreshLayout(ControlMasterInfoActivity.this).setRefreshing(false);
                DialogHelper.getInstance().dismissLoading();
            }

            @Override
            public void onSuccess(List<ControlBoxInfo> data, String msg) {
                DialogHelper.getInstance().dismissLoading();
                onInfoLoaded(ControlMasterInfoActivity.this, data);
            }
        });
    }

    static void onInfoLoaded(ControlMasterInfoActivity activity, List<ControlBoxInfo> list) {
        activity.bindControlBoxInfo(list);
    }

    private void bindControlBoxInfo(List<ControlBoxInfo> list) {
        // The response can arrive after the screen is gone, so binding is skipped unless
        // isActivityAlive reports true.
        if (isActivityAlive()) {
            refreshLayout.setRefreshing(false);
            if (list == null || list.isEmpty()) {
                return;
            }
            // Only the first box is shown; any further entries in the list are ignored.
            ControlBoxInfo info = list.get(0);
            carModelLabel.setDesc(info.getCarModelName());
            softwareLabel.setDesc(info.getVersion());
            // Click listeners are attached only after a non-empty load, so the rows do nothing
            // until data arrives.
            functionLabel.setOnClickListener(v -> openDipSettings(v));
            // The lambda captures this load's box, so the model screen receives its control box
            // id.
            carModelLabel.setOnClickListener(v -> openModelSettings(info, v));
            softwareLabel.setOnClickListener(v -> openVersionSettings(v));
        }
    }

    private void openDipSettings(View view) {
        ControlMasterSetDipActivity.start(carInfo.getCarId());
    }

    private void openModelSettings(ControlBoxInfo info, View view) {
        ControlMasterSetModelActivity.start(carInfo.getCarId(), info.getControlBoxId());
    }

    private void openVersionSettings(View view) {
        ControlMasterSetVersionActivity.start(carInfo.getCarId());
    }

    /**
     * Index 0 closes the screen and any other index reloads; txt is not read.
     */
    private void refreshData(int index, String txt) {
        if (index == 0) {
            finish();
        } else {
            initData();
        }
    }

    @Override
    protected void initView() {
        setTitleWithRightText("拨码功能",
                getString(R.string.refresh),
                (index, txt) -> refreshData(index, txt));
        functionLabel = (Label51) findView(R.id.lb_function);
        carModelLabel = (Label51) findView(R.id.lb_car_model);
        softwareLabel = (Label51) findView(R.id.lb_car_software);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        // The key must match the one written in start().
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        if (carInfo == null) {
            // Closing is posted one second later rather than done at once.
            softwareLabel.postDelayed(() -> finish(), 1000);
        }
        refreshLayout.setOnRefreshListener(() -> initData());
    }

    public static void start(CarInfoBean carInfo) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ControlMasterInfoActivity.class);
        intent.putExtra("key_intent", carInfo);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {
    }

    static SwipeRefreshLayout getRefreshLayout(ControlMasterInfoActivity activity) {
        return activity.refreshLayout;
    }
}
