/*
 * Lists the program versions for a car's control box and lets the user pick one to apply through
 * VersionAdapter2. start passes the car id, init reads it, and loadPage loads all versions at
 * once, reporting through onDataResult with paging off and refresh on.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.ControlBoxVersion;
import com.dev.lei.mode.bean.ZLAction;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.BaseAdapter;

import java.util.List;

public class ControlMasterSetVersionActivity extends BaseListActivity<ControlBoxVersion> {
    private String carId;

    /**
     * Package-level accessor so that VersionAdapter2 can send the chosen version for this car.
     */
    static String getCarId(ControlMasterSetVersionActivity activity) {
        return activity.carId;
    }

    public static void start(String carId) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ControlMasterSetVersionActivity.class);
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
        // Versions are fetched by car id, the same id the commands use.
        ApiClient.getInstance().getControlBoxVersions(carId, new HttpCallback<List<ControlBoxVersion>>() {
            @Override
            public void onError(int code, String message, Throwable t) {
                onDataResult(false, message, null);
            }

            @Override
            public void onSuccess(List<ControlBoxVersion> data, String msg) {
                onDataResult(true, "", data);
            }
        });
    }

    @Override
    protected void init() {
        setTitleWithRightText("主机程序", "刷新", new ZLAction<String>() {
            @Override
            public void onAction(int index, String txt) {
                // Index 0 is treated as back, and any other index reloads the list.
                if (index == 0) {
                    finish();
                } else {
                    refreshList();
                }
            }
        });
        // The car id comes from the extra set by start.
        carId = getIntent().getStringExtra("key_intent");
    }

    @Override
    protected BaseAdapter<ControlBoxVersion, BaseViewHolder> createAdapter() {
        return new VersionAdapter2(this);
    }
}
