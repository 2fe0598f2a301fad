package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.view.base.BaseLocationFragment;
import com.dev.lei.view.widget.LazyViewPager;

/**
 * 首页“位置”页：百度地图显示车辆位置
 */
public class CarLocationFragment extends BaseLocationFragment {
    private TextView plateText;
    private TextView addressText;
    private LazyViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_location;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        plateText = findView(R.id.tv_plate_no);
        addressText = findView(R.id.tv_address);
        initMap(findView(R.id.flMap));
    }

    /** 地图页内拖动时禁止外层 ViewPager 滑动 */
    public void setViewPager(LazyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setParentPager(LazyViewPager viewPager) {
        setViewPager(viewPager);
    }

    /** 切到本页时刷新位置 */
    public void onPageShow(boolean isShow, String from) {
        if (viewPager != null) {
            viewPager.setCanScroll(!isShow);
        }
        if (isShow && isAdded()) {
            refreshLocation();
        }
    }

    @Override
    protected void showAddress(String address) {
        addressText.setText(address);
    }

    @Override
    public void showLocationInfo(CarNowInfoBean info) {
        plateText.setText(info.get_plateNo());
    }

    @Override
    protected void showPermissionHint(CarInfoBean carInfoBean) {
        if (carInfoBean == null || carInfoBean.getGps() == null) {
            addressText.setText(R.string.hint_no_bind_gps);
        } else if (!carInfoBean.hasPermissionLocation()) {
            addressText.setText(R.string.hint_no_car_location_permission);
        }
    }
}
