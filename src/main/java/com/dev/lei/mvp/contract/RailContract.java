package com.dev.lei.mvp.contract;

import com.dev.lei.mode.bean.TraceInfoBean;

import java.util.List;

/**
 * 电子围栏
 */
public interface RailContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void onMessage(String msg);

        void onTraceLoaded(List<TraceInfoBean> traceInfos);

        /** 围栏列表获取失败 */
        void onRadiusFail();

        void onAddSuccess(String fenceId);

        void onAddFail();

        void onUpdateFail(String msg);

        void onDeleteFail();
    }

    interface Presenter {
        /** type == 2 为车辆围栏，否则为定位器围栏 */
        void loadTrace(String deviceId, int type);

        void addRail(String carId, String gpsId, double lat, double lng, String radius);

        void deleteRail(String fenceId, String gpsId);
    }
}
