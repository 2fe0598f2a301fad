/*
 * Lets the user place or move a circular geofence for the current car on a map and save it under a
 * name. A long press sets the centre, the seek bar sets the radius in 100 m steps, and each change
 * redraws the circle and the centre marker through drawFence. The title bar's right action asks
 * for a name and sends the fence to the server, closing the screen on success. All setup happens
 * in initView, which reads the RailBean, wires the seek bar and builds the map engine, whose
 * lifecycle is then forwarded from the activity's.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.app.MapInitHelper;
import com.dev.lei.app.MapManager;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.RailBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.widget.InputDialog;
import com.rennefen.map.api.bean.LatLon;
import com.rennefen.map.api.i.IMapEngine;

/**
 * 围栏编辑
 */
public class AddOrEditRailActivity extends BaseActivity {
    private RailBean railBean;
    private AppCompatSeekBar radiusSeekBar;
    private TextView infoText;
    private LatLon center;
    private IMapEngine mapEngine;
    /**
     * Taken from the RailBean; stays false when no bean is passed, which selects the edit title.
     */
    private boolean addMode;

    /**
     * Draws only once a centre exists, so calls made before initMap sets up the engine and centre
     * touch nothing but the info text.
     */
    private void drawFence() {
        updateInfoText(); // 半径信息展示

        if (center != null) {
            // The seek bar counts hundreds of metres: progress 5 draws a 500 m circle.
            int radiusInMeter = radiusSeekBar.getProgress() * 100; // 选定围栏的半径
            int fillColor = ColorUtils.string2Int("#653399ff"); // 填充色
            int strokeColor = ColorUtils.string2Int("#AA3399ff"); // 边框颜色
            float strokeWidth = 2f; // 边框宽度
            mapEngine.showCircleFence(center, radiusInMeter, fillColor, strokeColor, strokeWidth);
            // The marker is always keyed car, so each redraw places that one marker at the fence
            // centre.
            mapEngine.addOrUpdateMarker("car", center, R.drawable.car_locate_true, 0f, 0.5f, 0.5f);
        }
    }

    private void onMapLongPress(LatLon latLon) {
        center = latLon;
        drawFence();
    }

    /**
     * Position 0 is the title bar's back action; any other position is the Save text.
     */
    private void onTitleAction(int position, String text) {
        if (position == 0) {
            finish();
        } else {
            showRailNameDialog();
        }
    }

    private void showRailNameDialog() { // 弹出设置围栏名称
        // Saving needs a centre; without one a hint to pick it is shown instead.
        if (center != null) {
            InputDialog inputDialog = new InputDialog(this, R.string.car_pail, R.string.cancel, R.string.set);
            inputDialog.setInputHint(R.string.hint_set_rail_name)
                    .setMode(0);
            inputDialog.setButtonListener(new InputDialog.OnDialogButtonListener() {
                @Override
                public void onConfirm(InputDialog inputDialog) {
                    String inputText = inputDialog.getInputText();
                    // An empty name leaves the dialog open and sends nothing.
                    if (!StringUtils.isEmpty(inputText)) {
                        inputDialog.dismiss();
                        saveRail(inputText); // 点击保存后，提交请求
                    }
                }

                @Override
                public void onCancel(InputDialog inputDialog) {
                    inputDialog.dismiss();
                }
            });
            inputDialog.show();
        } else {
            String tips = getString(R.string.hint_select_rail_center);
            DialogHelper.getInstance().showMessage(tips);
        }
    }

    private void saveRail(String inputText) {
        String name = inputText; // 围栏名称
        CarInfoBean carInfoBean = UserSession.getInstance().getCurrentCar();
        // Nothing is sent unless a rail bean was passed, a current car is known and a centre was
        // chosen; the radius goes out in metres, the same value drawn on the map.
        if (railBean != null && carInfoBean != null && center != null) {
            ApiClient.getInstance().saveFence(railBean.getFenceId(), carInfoBean.getCarId(), name, center.getLat(), center.getLng(), 100 * radiusSeekBar.getProgress(), new HttpCallback<Object>() {
                @Override
                public void onError(int code, String message, Throwable throwable) {
                    DialogHelper.getInstance().showMessage(message);
                }

                @Override
                public void onSuccess(Object data, String message) { // 成功之后关闭当前页面
                    finish();
                }
            });
        }
    }

    private void moveCameraToCar() {
        CarNowInfoBean carNowInfoBean = UserSession.getInstance().getCarNowInfo();
        if (carNowInfoBean != null) {
            double lat = AppUtil.toDouble(carNowInfoBean.getLat());
            double lng = AppUtil.toDouble(carNowInfoBean.getLng());
            // A position of exactly 0,0 is treated as no fix and leaves the camera where it is.
            if (lat != 0 || lng != 0) {
                LatLon latLon = new LatLon(lat, lng);

                mapEngine.moveCamera(latLon);
            }
        }
    }

    private void updateInfoText() {
        // E.g. progress 3 with a centre gives Radius:300m,latitude:...,longitude:...; without a
        // centre only the radius part is shown.
        String rad = "Radius:" + (100 * radiusSeekBar.getProgress()) + "m";
        if (center != null) {
            rad += ",latitude:" + center.getLat() + ",longitude:" + center.getLng();
        }
        infoText.setText(rad);
    }

    /**
     * The bean's isAdd flag decides whether the screen is titled as adding or editing; its fence
     * id is sent back on save either way.
     */
    public static void startEditRail(RailBean railBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), AddOrEditRailActivity.class);
        intent.putExtra("key_intent", railBean);
        ActivityUtils.startActivity(intent);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_rail;
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The bean is read here rather than in initData, which is empty, because initMap below
        // needs it.
        railBean = (RailBean) getIntent().getSerializableExtra("key_intent");
        if (railBean != null) {
            addMode = railBean.isAdd();
        }
        radiusSeekBar = findView(R.id.seekbar);
        infoText = findView(R.id.tv_info);

        setTitleWithRightText(getString(addMode ? R.string.add_rail : R.string.edit_rail), getString(R.string.save), this::onTitleAction);

        // Fires on every progress change, including the setProgress call in initMap, and redraws
        // the fence each time.
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawFence();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        FrameLayout flMap = findView(R.id.flMap);
        initMap(flMap);
    }

    @Override
    protected void initListener() {
    }

    protected void initMap(ViewGroup container) {
        MapInitHelper.INSTANCE.initMap(Utils.getApp(), MapManager.INSTANCE.getMapType());
        mapEngine = MapManager.INSTANCE.createEngine(this);
        View mapView = mapEngine.getMapView(this);
        container.addView(mapView);

        // Starts fully zoomed in; an existing fence then moves the camera out to zoom 14.
        mapEngine.setZoom(21f);

        mapEngine.setOnLongClickListener(this::onMapLongPress);

        if (railBean != null) { // 如果有围栏， 地图上画围栏
            // The centre is set before setProgress so the redraw triggered by the seek bar already
            // has a centre. Integer division drops the remainder: a stored 1250 m shows as
            // progress 12, and saving would then send 1200 m.
            center = new LatLon(railBean.getLat(), railBean.getLng());
            radiusSeekBar.setProgress(railBean.getRadius() / 100);
            mapEngine.moveCamera(center, 14.0f);
            drawFence();
        }
        // Runs last, so a known car position overrides the camera target set for the fence; this
        // move passes no zoom value.
        moveCameraToCar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map engine's lifecycle follows the activity's through these three overrides.
        mapEngine.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapEngine.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapEngine.onResume();
    }
}
