package com.dev.lei.mvp.presenter;

import com.dev.lei.mode.bean.IllegalInfoBean;
import com.dev.lei.mvp.contract.BreakDetailContract;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章详情
 */
public class BreakDetailPresenter implements BreakDetailContract.Presenter {
    private final BreakDetailContract.View2 view;

    public BreakDetailPresenter(BreakDetailContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadIllegalList(String carId) {
        ApiClient.getInstance().getIllegalInfo(carId, new HttpCallback<List<IllegalInfoBean>>() {
            @Override
            public void onSuccess(List<IllegalInfoBean> data, String message) {
                view.showIllegalList(data != null ? data : new ArrayList<>());
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                view.showError(code, error);
            }
        });
    }
}
