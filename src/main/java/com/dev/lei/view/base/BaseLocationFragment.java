package com.dev.lei.view.base;

import android.view.View;
import android.widget.FrameLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.response.LbsBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.utils.CoordinateConverter2;
import com.dev.lei.view.fragment.BaseFragment;

import java.util.List;

/**
 * 车辆位置页基类（百度地图）：车辆/手机位置、缩放、寻车、刷新
 */
public abstract class BaseLocationFragment extends BaseFragment {
    protected MapView mapView;
    protected BaiduMap baiduMap;
    private Marker carMarker;
    private LatLng carLatLng;
    private GeoCoder geoCoder;
    private LocationClient locationClient;

    protected abstract void showAddress(String address);

    public abstract void showLocationInfo(CarNowInfoBean locationInfoBean);

    protected abstract void showPermissionHint(CarInfoBean carInfoBean);

    /** 在容器里创建地图 */
    protected void initMap(FrameLayout container) {
        mapView = new MapView(getContext());
        container.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        baiduMap = mapView.getMap();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (isAdded() && result != null && result.getAddress() != null) {
                    showAddress(result.getAddress());
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void loadData() {
        showPermissionHint(AppPrefs.getInstance().getCarInfo());
        refreshLocation();
    }

    @Override
    protected void initEvents() {
    }

    /** 请求车辆最新位置 */
    protected void refreshLocation() {
        CarInfoBean car = AppPrefs.getInstance().getCarInfo();
        if (car == null) {
            return;
        }
        ApiClient.getInstance().getCarNowInfo(car.getCarId(), false, new HttpCallback<List<CarNowInfoBean>>() {
            @Override
            public void onSuccess(List<CarNowInfoBean> data, String message) {
                if (!isAdded() || data == null || data.isEmpty()) {
                    return;
                }
                CarNowInfoBean info = data.get(0);
                showLocationInfo(info);
                showCarMarker(info);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                ToastUtils.showShort(error);
            }
        });
    }

    /** 服务器位置为 WGS84，转成百度坐标后标记 */
    private void showCarMarker(CarNowInfoBean info) {
        if (baiduMap == null || StringUtils.isEmpty(info.getLat()) || StringUtils.isEmpty(info.getLng())) {
            return;
        }
        markCar(info.getLat(), info.getLng(), info.isIsOnline() ? R.drawable.car_locate_true : R.drawable.car_locate_false);
        if (geoCoder != null) {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(carLatLng));
        }
    }

    private void markCar(String lat, String lng, int icon) {
        double[] bd = CoordinateConverter2.wgs84ToBd09(Double.parseDouble(lat), Double.parseDouble(lng));
        carLatLng = new LatLng(bd[0], bd[1]);
        if (carMarker != null) {
            carMarker.remove();
        }
        carMarker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(carLatLng)
                .icon(BitmapDescriptorFactory.fromResource(icon)));
        showCarPosition();
    }

    protected void showCarPosition() {
        if (baiduMap != null && carLatLng != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(carLatLng, 16));
        }
    }

    /** 手机当前位置 */
    protected void showUserPosition() {
        if (locationClient == null) {
            locationClient = new LocationClient(getContext().getApplicationContext());
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    locationClient.stop();
                    if (baiduMap != null && location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 16));
                    }
                }
            });
        }
        locationClient.start();
    }

    /** 基站定位：标出车辆的 LBS 位置和地址 */
    protected void locateByLbs() {
        CarInfoBean car = AppPrefs.getInstance().getCarInfo();
        if (car == null) {
            return;
        }
        ApiClient.getInstance().getLbs(car.getCarId(), new HttpCallback<List<LbsBean>>() {
            @Override
            public void onSuccess(List<LbsBean> data, String message) {
                if (!isAdded() || data == null || data.isEmpty() || baiduMap == null
                        || StringUtils.isEmpty(data.get(0).lat) || StringUtils.isEmpty(data.get(0).lng)) {
                    return;
                }
                LbsBean lbs = data.get(0);
                markCar(lbs.lat, lbs.lng, R.drawable.car_locate_true);
                showAddress(lbs.address);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                ToastUtils.showShort(error);
            }
        });
    }

    /** 寻车：车辆鸣笛闪灯 */
    protected void findCar() {
        CarInfoBean car = AppPrefs.getInstance().getCarInfo();
        if (car == null) {
            return;
        }
        ApiClient.getInstance().findCar(car.getCarId(), new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String message) {
                ToastUtils.showShort(message);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                ToastUtils.showShort(error);
            }
        });
    }

    /** @param zoomOut true 缩小 */
    protected void zoom(boolean zoomOut) {
        if (baiduMap != null) {
            baiduMap.animateMapStatus(zoomOut ? MapStatusUpdateFactory.zoomOut() : MapStatusUpdateFactory.zoomIn());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) locationClient.stop();
        if (geoCoder != null) geoCoder.destroy();
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }
}
