package com.dev.lei.mvp.presenter;

import com.dev.lei.mode.bean.ImageBean;
import com.dev.lei.mvp.contract.ServiceContract2;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;

import java.io.File;
import java.util.List;

/**
 * 商家入驻：上传图片、提交入驻信息
 */
public class ServiceInPresenter implements ServiceContract2.Presenter {
    private final ServiceContract2.View view;

    public ServiceInPresenter(ServiceContract2.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void uploadImages(List<File> images) {
        view.onMessage("正在上传图片...");
        ApiClient.getInstance().uploadImages(images, new HttpCallback<List<ImageBean>>() {
            @Override
            public void onSuccess(List<ImageBean> data, String message) {
                view.onImagesUploaded(data);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                view.showMessage(error);
                view.onUploadComplete();
            }
        });
    }

    @Override
    public void submitShopInfo(String name, String mobile, String telephone, String beginTime, String endTime,
                               String address, String lng, String lat, int[] serviceItemIds, String[] imageIds) {
        view.onMessage("正在提交...");
        ApiClient.getInstance().submitService(name, mobile, telephone, beginTime, endTime, address, lng, lat,
                serviceItemIds, imageIds, new HttpCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String message) {
                        view.onSubmitSuccess(message);
                    }

                    @Override
                    public void onError(int code, String error, Throwable e) {
                        view.showMessage(error);
                        view.onSubmitComplete();
                    }
                });
    }
}
