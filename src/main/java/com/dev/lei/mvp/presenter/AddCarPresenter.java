package com.dev.lei.mvp.presenter;

import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mvp.contract.AddCarContract;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;

import java.util.List;

/**
 * 添加车辆
 */
public class AddCarPresenter implements AddCarContract.Presenter {
    private final AddCarContract.View2 view;

    public AddCarPresenter(AddCarContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void addCar(String plateNo, String brandModelId, String vinNo, String engineNo, boolean isAutoDoor) {
        view.showMessage("正在添加...");
        ApiClient.getInstance().addCar(plateNo, brandModelId, vinNo, engineNo, isAutoDoor, new HttpCallback<List<CarInfoBean>>() {
            @Override
            public void onSuccess(List<CarInfoBean> data, String message) {
                if (data != null && data.size() > 0) {
                    view.onAddSuccess(data);
                } else {
                    view.onAddFailure(message);
                }
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                view.onAddFailure(error);
            }
        });
    }
}
