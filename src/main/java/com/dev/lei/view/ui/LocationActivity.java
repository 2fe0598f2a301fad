/*
 * Shows CarLocationFragment under a title bar with the car-location title, and launch opens it
 * from the current top activity.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.fragment.CarLocationFragment;
import com.dev.lei.view.widget.TitleBar;

public class LocationActivity extends BaseActivity {

    TitleBar titleBar;

    public static void launch() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), LocationActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_content;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        CarLocationFragment locationFragment = new CarLocationFragment();
        // The two false flags add the fragment visible and outside the back stack, into the
        // fl_content container.
        FragmentUtils.add(getSupportFragmentManager(), locationFragment, R.id.fl_content, false, false);

        //设置标题
        this.titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.car_location), true, null);

    }

    @Override
    protected void initListener() {

    }

}
