package com.dev.lei.mvp.presenter;

import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.mvp.contract.ServiceContract;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;

import java.util.List;

/**
 * 服务页：服务项目列表 + 附近商家
 */
public class ServicePresenter implements ServiceContract.Presenter {
    private final ServiceContract.View2 view;

    public ServicePresenter(ServiceContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        ApiClient.getInstance().getShopList(new HttpCallback<List<ShopListBean>>() {
            @Override
            public void onSuccess(List<ShopListBean> data, String message) {
                if (data == null || data.isEmpty()) {
                    view.showEmpty(0, message);
                } else {
                    view.showShops(data);
                }
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                view.showLoadError(code, error);
            }
        });
    }

    @Override
    public void loadNearbyShops(String lng, String lat) {
        ApiClient.getInstance().getShops(lng, lat, new HttpCallback<List<ShopListBean>>() {
            @Override
            public void onSuccess(List<ShopListBean> data, String message) {
                view.hideLoading();
                if (data != null) {
                    view.appendShops(data);
                }
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                view.hideLoading();
                view.showLoadError(code, error);
            }
        });
    }
}
