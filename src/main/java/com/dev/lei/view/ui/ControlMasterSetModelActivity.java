/*
 * Lists the car models a control box offers, for the car and box ids that start puts in the
 * intent. The list loads in one request without paging, refresh is enabled, and ModelAdapter
 * handles each row by sending the chosen model's command for the car.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.CarModel;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.BaseAdapter;

import java.util.List;

public class ControlMasterSetModelActivity extends BaseListActivity<CarModel> {
    private String carId;
    private String boxId;

    static String getCarId(ControlMasterSetModelActivity activity) {
        return activity.carId;
    }

    /**
     * The two ids travel under separate extra keys, which init reads back.
     */
    public static void start(String carId, String boxId) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ControlMasterSetModelActivity.class);
        intent.putExtra("key_intent", carId);
        intent.putExtra("key_intent_2", boxId);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void enablePagingFlags() {
        enableLoadMore = false;
        enableRefresh = true;
    }

    @Override
    protected void loadPage() {
        // Models are fetched by box id, while the commands from ModelAdapter go to the car id.
        ApiClient.getInstance().getCarModels(boxId, new HttpCallback<List<CarModel>>() {
            @Override
            public void onError(int code, String message, Throwable t) {
                // Failure passes the server message and no data to the list base.
                onDataResult(false, message, null);
            }

            @Override
            public void onSuccess(List<CarModel> data, String msg) {
                onDataResult(true, "", data);
            }
        });
    }

    @Override
    protected void init() {
        // Unlike the two sibling screens, this title has no refresh action.
        setTitle2("主机车型");
        carId = getIntent().getStringExtra("key_intent");
        boxId = getIntent().getStringExtra("key_intent_2");
    }

    @Override
    protected BaseAdapter<CarModel, BaseViewHolder> createAdapter() {
        return new ModelAdapter(this);
    }
}
