/*
 * Entry screen for binding a WiFi lock to a door. Tapping the WiFi lock row opens terminal
 * operations if the door already has lock infos; otherwise it starts the add-WiFi-lock flow with
 * the door id. The activity registers with the default EventBus in initView and unregisters in
 * onDestroy. While it is registered, an UnBindWifiLockEvent closes it.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.event.UnBindWifiLockEvent;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能：wifi锁绑定进入的界面
 */
public class DoorTerminalActivity extends BaseActivity {
    private TitleBar titleBar;
    private LinearLayout wifiLockLayout;

    public static void start(DoorInfoBean doorInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorTerminalActivity.class);
        intent.putExtra("key_intent",doorInfoBean);
        ActivityUtils.startActivity(intent);
    }

    /**
     * WIFI锁解绑成功的回调
     */
    @Subscribe()
    public void unbindSuccess(UnBindWifiLockEvent event) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_door_terminal;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleBar=(TitleBar) findView(R.id.title_bar);
        wifiLockLayout = (LinearLayout) findView(R.id.ll_wifi_lock);
        // Registration here pairs with the unregister in onDestroy. EventBus throws if the same
        // object is registered twice, so initView must run only once per instance.
        EventBus.getDefault().register(this);
        TitleBarUtil.setTitleBar(titleBar, "门锁绑定", true, null);
    }

    @Override
    protected void initListener() {
        DoorInfoBean doorInfoBean = (DoorInfoBean) getIntent().getSerializableExtra("key_intent");
        wifiLockLayout.setOnClickListener(v -> {
            // With at least one lock info, the door is wrapped in a new CarInfoBean and terminal
            // operations open with the fixed value 100. Otherwise only the door id is passed to
            // the add flow.
            if (doorInfoBean.getLockInfos()!=null && doorInfoBean.getLockInfos().size()>0) {
                CarInfoBean carInfoBean=new CarInfoBean();
                carInfoBean.set_door(doorInfoBean);
                TerminalOperateActivity.start(carInfoBean, 100);
            }else {
                AddWifiLockActivity.start(doorInfoBean.getDoorId());
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
