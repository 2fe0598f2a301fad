package com.dev.lei.mvp.contract;

import com.dev.lei.mode.bean.IllegalInfoBean;

import java.util.List;

/**
 * 违章详情
 */
public interface BreakDetailContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void showMessage(String msg);

        void showIllegalList(List<IllegalInfoBean> list);

        void showError(int errCode, String errMsg);
    }

    interface Presenter {
        void loadIllegalList(String carId);
    }
}
