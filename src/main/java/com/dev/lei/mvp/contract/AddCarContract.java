package com.dev.lei.mvp.contract;

import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarInfoBean2;

import java.util.List;

/**
 * 添加车辆
 */
public interface AddCarContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void showMessage(String msg);

        void hideLoading();

        void onAddSuccess(List<CarInfoBean> carInfoBeanList);

        void onAddFailure(String msg);

        void showCarInfo(List<CarInfoBean2> carInfoBeans);

        void showCarDetails(List<CarDetailsBean> carDetailsBeanList);
    }

    interface Presenter {
        void addCar(String plateNo, String brandModelId, String vinNo, String engineNo, boolean isAutoDoor);
    }
}
