package com.dev.lei.mvp.presenter;

import com.dev.lei.mode.bean.TraceInfoBean;
import com.dev.lei.mvp.contract.RailContract;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子围栏：查询、添加、删除
 */
public class RailPresenter implements RailContract.Presenter {
    private final RailContract.View2 view;
    // 最近一次查询，删除后刷新用
    private String lastDeviceId;
    private int lastType;

    public RailPresenter(RailContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadTrace(String deviceId, int type) {
        lastDeviceId = deviceId;
        lastType = type;
        view.onMessage("");
        ApiClient.getInstance().getFenceList(deviceId, type, new HttpCallback<List<TraceInfoBean>>() {
            @Override
            public void onSuccess(List<TraceInfoBean> data, String message) {
                view.onTraceLoaded(data != null ? data : new ArrayList<>());
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                view.onRadiusFail();
            }
        });
    }

    @Override
    public void addRail(String carId, String gpsId, double lat, double lng, String radius) {
        view.onMessage("");
        ApiClient.getInstance().setFence(carId, gpsId, lat, lng, radius, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String message) {
                view.onAddSuccess(data == null ? "" : String.valueOf(data));
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                view.onUpdateFail(error);
            }
        });
    }

    @Override
    public void deleteRail(String fenceId, String gpsId) {
        view.onMessage("");
        ApiClient.getInstance().deleteFence(fenceId, gpsId, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String message) {
                loadTrace(lastDeviceId, lastType);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                view.onDeleteFail();
            }
        });
    }
}
