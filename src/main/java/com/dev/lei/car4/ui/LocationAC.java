/*
 * Hosts a single LocationFragment in a generic fragment layout; initView adds it into
 * R.id.content.
 */
package com.dev.lei.car4.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.dev.lei.car4.R;
import com.dev.lei.view.ui.BaseActivity;

public class LocationAC extends BaseActivity {

    /**
     * Starts from whatever activity is currently on top, so callers need no Context.
     */
    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), LocationAC.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        FragmentUtils.add(getSupportFragmentManager(), new LocationFragment(), R.id.content);
    }

    @Override
    protected void initListener() {

    }
}
