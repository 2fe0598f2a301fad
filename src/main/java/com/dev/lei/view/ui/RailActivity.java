/*
 * Shows a vehicle's electronic fences on a Baidu map and lets the user add or delete them.
 * initData reads the RailBean passed by startRail, asks the presenter for the fence list and
 * centres the map on the car. onTraceLoaded clears the map and draws a marker and a circle for
 * each fence with usable coordinates, then adds the car marker back. Adding a fence takes two
 * dialogs: the settings dialog sets selectingPoint and a long-press listener, and the long-press
 * opens the radius dialog that calls addRail. Tapping a fence marker offers deletion, and
 * selectedFenceId blocks repeat prompts for the fence being deleted.
 */
package com.dev.lei.view.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mvp.contract.RailContract;
import com.dev.lei.mvp.presenter.RailPresenter;
import com.dev.lei.mode.bean.RailBean;
import com.dev.lei.mode.bean.TraceInfoBean;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.CoordinateConverter2;
import com.dev.lei.view.widget.ConfirmDialog;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import lockpattern.util.MapUtil;

/**
 * 电子围栏
 */
public class RailActivity extends BaseActivity implements RailContract.View2 {

    @BindView(R.id.title_bar)
    TitleBar title_bar;

    /**
     * Filled by ButterKnife.bind in initView through RailActivity_ViewBinding; initMap and
     * onDestroy read it, so binding must run before initMap.
     */
    @BindView(R.id.tracing_mapView)
    MapView mapView;
    /**
     * Looked up with the same id as mapView in initMap and passed to MapUtil; showCarLocation
     * posts the delayed car marker through it.
     */
    private MapView mOverlayMapView;
    private BaiduMap baiduMap;
    /**
     * Singleton set up in initMap; fence overlays, the marker-click and long-press listeners, and
     * the pause/resume calls all go through it.
     */
    private MapUtil mapUtil = null;
    /**
     * Only assigned by setPresenter, so the RailPresenter constructor in initData must call back
     * into it before loadTrace runs.
     */
    private RailContract.Presenter presenter;
    /**
     * Replaced by the list handed to onTraceLoaded; addTraceOverlays draws from it.
     */
    private List<TraceInfoBean> traceList = new ArrayList<>();
    private ConfirmDialog moveDialog;
    /**
     * True from confirming the settings dialog until an add or update failure; the long-press
     * listener and the radius dialog act only while it is set.
     */
    private boolean selectingPoint = false;
    private ConfirmDialog radiusDialog;
    private LocationHelper locationHelper;
    private AlertDialog alertDialog;

    /**
     * Id of the fence whose deletion is in flight, 0 meaning none; set on confirm, reset by
     * onDeleteFail, compared in onMarkerClick.
     */
    private int selectedFenceId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wei_lan;
    }

    @Override
    protected void initData() {
        // Must come first: every later step reads railBean for device id, type and car
        // coordinates; startRail always puts it under this key.
        railBean = (RailBean) getIntent().getSerializableExtra("key_intent");

        // The settings button opens showRailDialog, the entry point for adding a fence.
        TitleBarUtil.setTitleBar(title_bar, getString(R.string.pail), true, new TitleBar.TitleBarButton(R.drawable.set_white) {
            @Override
            public void onClick(View tv) {
                showRailDialog();
            }
        });
        initMap();
        // The presenter field is still null until this constructor calls setPresenter; the next
        // line depends on that.
        new RailPresenter(this);
        presenter.loadTrace(railBean.getDeviceId(), railBean.getType());

        // Centres on the car at once; onTraceLoaded repeats this after its clear() wipes the map.
        showCarLocation(true, new LatLng(railBean.getLat(), railBean.getLng()));
    }

    private RailBean railBean;

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    //初始化地图
    private void initMap() {
        mOverlayMapView = (MapView) findView(R.id.tracing_mapView);
        baiduMap = mapView.getMap();
        mapUtil = MapUtil.getInstance();
        mapUtil.init(mOverlayMapView);

        locationHelper = new LocationHelper();
        // Location results are ignored; the helper is started here and stopped in onDestroy.
        locationHelper.addListener(0, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                //定位结果暂不处理
            }
        });
        locationHelper.start();
    }

    private void addTraceOverlays() {
        Bundle markerInfo;
        //根据需求添加数据
        for (int i = 0; i < traceList.size(); i++) {
            TraceInfoBean trace = traceList.get(i);
            // A fence with a zero latitude or longitude counts as unset and draws nothing.
            if (trace.getLat() == 0 || trace.getLng() == 0) {
                continue;
            }
            // Stored coordinates go through wgs84ToBd09 before being placed on the map;
            // showRadiusDialog runs bd09ToWgs84 on a picked point before sending it.
            double[] locations = CoordinateConverter2.wgs84ToBd09(trace.getLat(), trace.getLng());
            LatLng latLng = new LatLng(locations[0], locations[1]);
            markerInfo = new Bundle();
            // The fence id goes in the marker's extra bundle so onMarkerClick can tell which fence
            // was tapped.
            markerInfo.putInt("markerId", trace.getFenceId());
            OverlayOptions overlayOptionsMarker = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_user_location))
                    .perspective(true)
                    .extraInfo(markerInfo)
                    .zIndex(mapUtil.mapView.getMapLevel())
                    .title(trace.getName());
            // Circle centred on the marker's point, with the radius taken straight from the trace.
            CircleOptions circle = new CircleOptions().fillColor(Color.parseColor("#653399ff"))
                    .center(latLng).stroke(new Stroke(2, 0xAA3399FF))
                    .radius(trace.getRadius());
            mapUtil.baiduMap.addOverlay(overlayOptionsMarker);
            mapUtil.baiduMap.addOverlay(circle);
        }
        //设置marker点击事件监听
        mapUtil.baiduMap.setOnMarkerClickListener(marker -> onMarkerClick(marker));
    }

    private boolean onMarkerClick(Marker marker) {
        try {
            // Any exception here or while building the dialog is caught and printed; true is still
            // returned, so the map treats the click as handled.
            int markerId = marker.getExtraInfo().getInt("markerId");
            if (selectedFenceId == markerId) {
                //已经在删除提示中了 点击无效
                return true;
            }
            // Only one delete prompt stays open: tapping another fence replaces the current one.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.delete_rail)
                    .setMessage(R.string.hint_delete_msg)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> onDeleteConfirmed(markerId, dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void onDeleteConfirmed(int markerId, DialogInterface dialog, int which) {
        // Set before the request, so another tap on the same marker is ignored until onDeleteFail
        // resets it.
        selectedFenceId = markerId;
        // Type 2 sends null as the second argument and other types send the device id; the fence
        // id goes as a string, e.g. 17 becomes "17".
        presenter.deleteRail(markerId + "", railBean.getType() == 2 ? null : railBean.getDeviceId());
        dialog.dismiss();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            // Releases the map view and nulls the field so a second release cannot happen.
            mapView.onDestroy();
            mapView = null;
        }
        if (locationHelper != null) {
            locationHelper.stop();
        }
        if (moveDialog != null && moveDialog.isShowing()) {
            moveDialog.dismiss();
        }
        if (radiusDialog != null && radiusDialog.isShowing()) {
            radiusDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Map pause and resume go through mapUtil, alongside Umeng page and session tracking keyed
        // by activityName.
        mapUtil.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapUtil.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void setPresenter(RailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMessage(String msg) {
        showLoading(msg);
    }

    @Override
    public void onTraceLoaded(List<TraceInfoBean> traceInfos) {
        // Wipes every overlay, car marker included, so the car is added again below; an empty list
        // leaves only the car.
        mapUtil.baiduMap.clear();
        this.traceList.clear();
        this.traceList = traceInfos;
        if (traceInfos.size() > 0) {
            addTraceOverlays();
        }
        dismissLoading();
        showCarLocation(true, new LatLng(railBean.getLat(), railBean.getLng()));
    }

    @Override
    public void onUpdateFail(String msg) {
        // Ends point selection, closes the radius dialog and reloads the fences so the map shows
        // the server's list again.
        selectingPoint = false;
        dismissLoading();
        showToast(msg);
        if (radiusDialog != null && radiusDialog.isShowing()) {
            radiusDialog.dismiss();
        }
        presenter.loadTrace(railBean.getDeviceId(), railBean.getType());
    }

    private void addOverlaySafe(OverlayOptions options) {
        // Guards the delayed post: the runnable runs 500 ms later and adds nothing if the map or
        // the options are null.
        if (baiduMap != null && options != null) {
            baiduMap.addOverlay(options);
        }
    }

    //展示车车位置
    private void showCarLocation(boolean running, LatLng carPosition) {
        BitmapDescriptor icon;
        // Every call in this class passes true, so the car_locate_true icon is the one shown.
        if (running) {
            icon = BitmapDescriptorFactory
                    .fromResource(R.drawable.car_locate_true);
        } else {
            icon = BitmapDescriptorFactory
                    .fromResource(R.drawable.car_locate_false);
        }
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(carPosition)
                .icon(icon);
        //在地图上添加Marker，并显示
        mOverlayMapView.postDelayed(() -> addOverlaySafe(option), 500);
        //定位changed
        MapStatus mapStatus = new MapStatus.Builder().target(carPosition).
                zoom(15).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    private void showRadiusDialog(LatLng latLng) {
        radiusDialog = new ConfirmDialog(this, R.string.title_wl_radius)
                .setEditMode(0)
                .setHint(R.string.hint_area_radius)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setActionListener(new ConfirmDialog.DialogActionListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        String radius = dialog.getInputText();
                        // Empty input only shows a toast; a fence is sent only while
                        // selectingPoint is still true.
                        if (StringUtils.isEmpty(radius)) {
                            showToast(getString(R.string.hint_cancle_dzwl));
                        } else if (selectingPoint) {
                            double[] parms = CoordinateConverter2.bd09ToWgs84(latLng.latitude, latLng.longitude);

                            // The entered number is scaled by 1000 and sent as a string, e.g.
                            // input 2 gives 2000.0 and "2000.0"; TYPE_CLASS_NUMBER limits input to
                            // digits.
                            double radiuInt = Double.parseDouble(radius) * 1000;
                            // The first argument is always the device id; the second is null for
                            // type 2, the same rule as deleteRail.
                            presenter.addRail(railBean.getDeviceId(), railBean.getType() == 2 ? null : railBean.getDeviceId(), parms[0], parms[1], (radiuInt + ""));
                        }
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
        radiusDialog.show();
    }

    //展示设置弹窗
    private void showRailDialog() {
        moveDialog = new ConfirmDialog(this, R.string.car_pail, R.string.cancel, R.string.set)
                .setMessage(getString(R.string.hint_virtual_rail))
                .setActionListener(new ConfirmDialog.DialogActionListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        // Turns point selection on; the long-press listener stays registered
                        // afterwards and checks this flag on each press.
                        selectingPoint = true;
                        showToast(getString(R.string.hint_select_point));
                        mapUtil.baiduMap.setOnMapLongClickListener(latLng -> {
                            //地图长按事件监听回调函数
                            if (selectingPoint) {
                                showRadiusDialog(latLng);
                            }
                        });
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
        moveDialog.show();
    }

    @Override
    public void onAddFail() {
        dismissLoading();
        // Ends point selection, so the user has to open the settings dialog again to pick a new
        // point.
        selectingPoint = false;
        showToast(getString(R.string.hint_add_rail_fail));
    }

    @Override
    public void onRadiusFail() {
        dismissLoading();
        showToast("获取围栏失败，请重试");
    }

    @Override
    public void onDeleteFail() {
        // Releases the delete lock so the same fence can be tapped again.
        selectedFenceId = 0;
        dismissLoading();
        showToast(getString(R.string.hint_delete_error));
    }

    @Override
    public void onAddSuccess(String fenceId) {
        dismissLoading();
        // Reloads the fences; onTraceLoaded redraws them, the new one included.
        presenter.loadTrace(railBean.getDeviceId(), railBean.getType());
    }

    public static void startRail(@NonNull RailBean railBean) {
        // Uses the top activity as context so any screen can call this; initData reads the bean
        // back under the same key.
        Intent intent = new Intent(ActivityUtils.getTopActivity(), RailActivity.class);
        intent.putExtra("key_intent", railBean);
        ActivityUtils.startActivity(intent);
    }
}
