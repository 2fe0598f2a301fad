package com.dev.lei.mvp.contract;

import com.dev.lei.mode.bean.ShopListBean;

import java.util.List;

/**
 * 服务页：服务项目 + 附近商家
 */
public interface ServiceContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void showShops(List<ShopListBean> shopList);

        void appendShops(List<ShopListBean> shopList);

        void showEmpty(int code, String msg);

        void showLoadError(int code, String msg);

        void hideLoading();
    }

    interface Presenter {
        void loadData();

        void loadNearbyShops(String lng, String lat);
    }
}
