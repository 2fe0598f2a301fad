/*
 * Lists a car's dip switch settings, taking the car id from the intent. BaseListActivity drives
 * the loading: paging is off, refresh is on, and loadPage fetches the whole list and reports it
 * through onDataResult. DipAdapter handles each switch row and reads the car id back through the
 * static getCarId.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.DipSwitchBean;
import com.dev.lei.mode.bean.ZLAction;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.BaseAdapter;

import java.util.List;

public class ControlMasterSetDipActivity extends BaseListActivity<DipSwitchBean> {
    private String carId;

    /**
     * Package-level accessor so that DipAdapter can send commands for this car.
     */
    static String getCarId(ControlMasterSetDipActivity activity) {
        return activity.carId;
    }

    public static void start(String carId) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ControlMasterSetDipActivity.class);
        intent.putExtra("key_intent", carId);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void enablePagingFlags() {
        enableLoadMore = false;
        enableRefresh = true;
    }

    @Override
    protected void loadPage() {
        ApiClient.getInstance().getDipSwitches(carId, new HttpCallback<List<DipSwitchBean>>() {
            @Override
            public void onError(int code, String message, Throwable t) {
                // Failure passes the server message and no data.
                onDataResult(false, message, null);
            }

            @Override
            public void onSuccess(List<DipSwitchBean> data, String msg) {
                // Success passes an empty message with the full list.
                onDataResult(true, "", data);
            }
        });
    }

    @Override
    protected void init() {
        setTitleWithRightText("拨码设置", "刷新", new ZLAction<String>() {
            @Override
            public void onAction(int index, String txt) {
                // Index 0 is treated as back, and any other index as the refresh action.
                if (index == 0) {
                    finish();
                } else {
                    refreshList();
                }
            }
        });
        // loadPage sends this id, which comes from the extra set by start.
        carId = getIntent().getStringExtra("key_intent");
    }

    @Override
    protected BaseAdapter<DipSwitchBean, BaseViewHolder> createAdapter() {
        return new DipAdapter(this);
    }
}
