package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dev.lei.mode.bean.LocatorBean;

/**
 * 定位器信息卡片：车牌、终端号、状态、时间和逆地理地址
 */
public class LocatorInfoView extends LinearLayout implements OnGetGeoCoderResultListener {
    private final TextView titleText;
    private final TextView stateText;
    private final TextView timeText;
    private final TextView addressText;
    private GeoCoder geoCoder;

    public LocatorInfoView(Context context) {
        this(context, null);
    }

    public LocatorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleText = addText(context, 16, 0xff333333);
        stateText = addText(context, 13, 0xff8c8c8c);
        timeText = addText(context, 13, 0xff8c8c8c);
        addressText = addText(context, 13, 0xff333333);
        setVisibility(GONE);
    }

    private TextView addText(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        addView(tv);
        return tv;
    }

    public void setData(LocatorBean locator) {
        if (locator == null) {
            return;
        }
        titleText.setText(locator.getPlateNo() + "  " + locator.getTerminalNo());
        String state = locator.getIsOnline() == 1 ? "在线" : "离线";
        stateText.setText(state + "  速度:" + locator.getSpeed() + "km/h  电量:" + locator.getBattery() + "%");
        timeText.setText("定位时间:" + locator.getGpsTime());
        addressText.setText("地址:");
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(locator.getPosition()).newVersion(1));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void releaseGeoCoder() {
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        String address = result == null ? null : result.getAddress();
        addressText.setText("地址:" + (address == null ? "未知" : address));
    }
}
