package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.view.fragment.TestBleFragment;

/**
 * 调试页：蓝牙连接测试（装载 TestBleFragment）
 */
public class TestBLEConnectActivity extends BaseActivity {

    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), TestBLEConnectActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_fragment;
    }

    @Override
    protected void initView() {
        setTitle2("蓝牙连接测试");
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new TestBleFragment()).commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }
}
