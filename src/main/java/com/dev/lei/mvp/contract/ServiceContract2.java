package com.dev.lei.mvp.contract;

import com.dev.lei.mode.bean.ImageBean;

import java.io.File;
import java.util.List;

/**
 * 商家入驻
 * 两个入驻页面各用一部分回调，View 的方法都给了空的默认实现
 */
public interface ServiceContract2 {

    interface View {
        default void setPresenter(Presenter presenter) {
        }

        /** 请求开始，显示提示 */
        default void onMessage(String msg) {
        }

        default void showMessage(String message) {
        }

        default void onImagesUploaded(List<ImageBean> imageBeans) {
        }

        default void onUploadComplete() {
        }

        default void onSubmitSuccess(String msg) {
        }

        default void onSubmitComplete() {
        }

        default void onRequestFinished() {
        }

        default void onError2(String message) {
        }

        default void onImagesLoaded(List<ImageBean> imageBeans) {
        }

        default void onServiceInfoLoaded(ServiceInfo serviceInfo) {
        }

        default void loadData() {
        }
    }

    interface Presenter {
        void uploadImages(List<File> images);

        void submitShopInfo(String name, String mobile, String telephone, String beginTime, String endTime,
                            String address, String lng, String lat, int[] serviceItemIds, String[] imageIds);
    }

    /** 已入驻的商家信息 */
    class ServiceInfo {
        public String name;
        public String mobile;
        public String address;
    }
}
