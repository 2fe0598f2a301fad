package com.dev.lei.view.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.mode.bean.ShopDetailsBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.GlideImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailActivity extends BaseActivity {

    TitleBar title_bar;
    TextView shopNameView;
    TextView serviceContentView;
    TextView serviceTimeView;
    TextView telView;
    TextView phoneView;
    TextView addressView;
    Banner bannerView;

    private ImageView addressIcon;
    private ImageView telIcon;
    private ImageView phoneIcon;

    private ShopDetailsBean shopDetails;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wei_xiu_se_ver_details;
    }

    void dial(String tel) {
        PhoneUtils.dial(tel);
    }

    public void hideLoading() {

        dismissLoading();
    }

    private void setupBanner(List<String> list) {
        bannerView.setBannerStyle(1);
        bannerView.setImageLoader(new GlideImageLoader());
        bannerView.setImages(list);
        bannerView.setBannerAnimation(Transformer.Accordion);
        bannerView.isAutoPlay(true);
        bannerView.setDelayTime(2500);
        bannerView.setIndicatorGravity(6);
        bannerView.start();
    }

    public void showShopDetails(List<ShopDetailsBean> listBean) {
        shopDetails = listBean.get(0);
        shopNameView.setText(shopDetails.getName());
        phoneView.setText(shopDetails.getMobile());
        telView.setText(shopDetails.getTelephone());
        serviceTimeView.setText(getString(R.string.fuwushijian) + shopDetails.getBeginTime() + "-" + shopDetails.getEndTime());

        List<String> items = shopDetails.getServiceItemNames();
        List<String> imagePaths = shopDetails.getImagePaths();
        String itemText = "";
        for (int i = 0; i < items.size(); i++) {
            itemText = itemText + " " + items.get(i);
        }
        serviceContentView.setText(getString(R.string.service_content) + itemText);
        addressView.setText(shopDetails.getAddress());

        List<String> photoList = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            photoList.add(imagePaths.get(i));
        }
        setupBanner(photoList);
    }

    public void loadShopDetails(String shopId) {
        toggleLoading(true);
        ApiClient.getInstance().getShopDetails(shopId, new com.dev.lei.net.HttpCallback<List<ShopDetailsBean>>() {
            @Override
            public void onError(int code, String message, Throwable throwable) {
                hideLoading();
            }

            @Override
            public void onSuccess(List<ShopDetailsBean> data, String message) {
                showShopDetails(data);
                hideLoading();
            }
        });
    }

    @Override
    protected void initData() {
        setTitle2(getString(R.string.service_detail));
        String shopId = getIntent().getStringExtra("shopId");
        loadShopDetails(shopId);
    }

    @Override
    protected void initView() {
        shopNameView = findView(R.id.tv_shop_name);
        serviceContentView = findView(R.id.tv_service_content);
        serviceTimeView = findView(R.id.tv_server_time);
        telView = findView(R.id.tv_tel_number);
        phoneView = findView(R.id.tv_phone_number);
        addressView = findView(R.id.tv_address);
        addressIcon = findView(R.id.iv_address);
        bannerView = findView(R.id.banner);
        telIcon = findView(R.id.iv_tel_number);
        phoneIcon = findView(R.id.iv_phone_number);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    void onAddressClick(View view) {
        if (shopDetails == null) {
            return;
        }
        DialogHelper.getInstance().showMapChooser(this, shopDetails.getLat() + "", shopDetails.getLng() + "", shopDetails.getAddress());
    }

    void onTelClick(View view) {
        dial(telView.getText().toString());
    }

    void onPhoneClick(View view) {
        dial(phoneView.getText().toString());
    }

    @Override
    protected void initListener() {
        addressIcon.setOnClickListener(this::onAddressClick);
        telIcon.setOnClickListener(this::onTelClick);
        phoneIcon.setOnClickListener(this::onPhoneClick);
    }

}
