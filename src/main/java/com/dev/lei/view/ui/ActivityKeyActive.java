package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.ClickControl;

/**
 * 钥匙激活（功能 58）：按提示操作原车钥匙后，点"激活"向服务端发起钥匙匹配（api/ToyotaKey/Matching）
 */
public class ActivityKeyActive extends BaseActivity {

    private CarInfoBean carInfo;

    public static void start(CarInfoBean car) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ActivityKeyActive.class);
        intent.putExtra("key_intent", car);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_key_active;
    }

    @Override
    protected void initView() {
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        if (carInfo == null) {
            finish();
            return;
        }
        setTitle2("钥匙激活");
        TextView hintText = findView(R.id.tv_hint);
        hintText.setText("1. 请坐在车内，关好车门，打开点火开关；\n2. 将原车钥匙靠近启动按钮；\n3. 点击下方“激活”，等待提示完成。");
    }

    @Override
    protected void initListener() {
        findView(R.id.btn_confirm).setOnClickListener(this::onActiveClick);
    }

    @Override
    protected void initData() {
    }

    private void onActiveClick(View view) {
        if (carInfo == null || ClickControl.isFastClick()) {
            return;
        }
        toggleLoading(true);
        // setCarSetting -> apiService.matchToyotaKey（value 为空时不上传）
        ApiClient.getInstance().matchToyotaKey(carInfo.getCarId(), "", new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                toggleLoading(false);
                ToastUtils.showShort(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                toggleLoading(false);
                ToastUtils.showShort(msg);
            }
        });
    }
}
