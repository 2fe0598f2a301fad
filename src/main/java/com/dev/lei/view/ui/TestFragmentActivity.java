package com.dev.lei.view.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.view.fragment.TestBleDebugInfoFragment;
import com.dev.lei.view.fragment.TestGpsDataFragment;
import com.dev.lei.view.fragment.TestSendOrderFragment;

/**
 * 调试页：按类型装载测试 Fragment（gpsData / sendOrder / gps_ble_info）
 */
public class TestFragmentActivity extends BaseActivity {

    public static void start(String type) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), TestFragmentActivity.class);
        intent.putExtra("key_intent", type);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_fragment;
    }

    @Override
    protected void initView() {
        String type = getIntent().getStringExtra("key_intent");
        Fragment fragment;
        if ("sendOrder".equals(type)) {
            setTitle2("发送指令");
            fragment = new TestSendOrderFragment();
        } else if ("gps_ble_info".equals(type)) {
            setTitle2("蓝牙调试信息");
            fragment = new TestBleDebugInfoFragment();
        } else {
            setTitle2("GPS数据");
            fragment = new TestGpsDataFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }
}
