/*
 * Menu screen for an XXWZ host with two entries, function settings and OTA; each entry launches
 * its screen with the CarInfoBean this activity received under key_intent.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.view.widget.Label51;

public class HostXXWZActivity extends BaseActivity {


    private Label51 funcItem;
    private Label51 otaItem;

    private CarInfoBean carInfo;

    /**
     * Both handlers pass the full CarInfoBean to the screen they launch.
     */
    private void onFuncClick(View view) {
        HostXXWZSetActivity.launch(carInfo);
    }

    private void onOtaClick(View view) {
        HostXXWZOtaActivity.launch(carInfo);
    }


    /**
     * Starts from the top activity so callers need no Context; the car travels as a Serializable
     * extra.
     */
    public static void start(CarInfoBean carInfo) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), HostXXWZActivity.class);
        intent.putExtra("key_intent", carInfo);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xxwz;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // API 33 added the typed getSerializableExtra(String, Class); older versions use the
        // untyped form with a cast.
        if (Build.VERSION.SDK_INT >= 33) {
            carInfo = getIntent().getSerializableExtra("key_intent", CarInfoBean.class);
        } else {
            carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        }

        setTitle2("XXWZ主机设置");
        funcItem = findView(R.id.l_func);
        otaItem = findView(R.id.l_ota);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {

        funcItem.setOnClickListener(this::onFuncClick);
        otaItem.setOnClickListener(this::onOtaClick);
    }


}
