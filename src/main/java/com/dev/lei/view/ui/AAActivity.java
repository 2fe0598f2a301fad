/*
 * A minimal screen that shows the activity_aa layout under a fixed title, loads no data and
 * registers no listeners; start() opens it from whichever activity is currently on top.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;

public class AAActivity extends BaseActivity {
    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), AAActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aa;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitle2("测试");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {

    }
}
