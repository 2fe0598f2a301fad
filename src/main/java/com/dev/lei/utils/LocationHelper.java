/*
 * Fetches the device's last known location through the fused location client and reports it to one
 * callback; static helpers move a map camera and reverse-geocode coordinates. Callers set the
 * callback first, then call requestLastLocation, which checks fine location permission. Without
 * it, the callback gets an exception carrying NO_PERMISSION_MESSAGE; with it, the task result goes
 * to handleLocationTask. With no callback set, every result is dropped.
 */
package com.dev.lei.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.Locale;

public class LocationHelper {

    /**
     * 位置信息回调接口
     */
    public interface LocationCallback {
        /**
         * 请求位置信息回调
         * @param location 位置信息
         * @param e 异常
         */
        void onLocationResult(Location location, Exception e);
    }

    /**
     * 没有权限时为 Exception 设置的消息
     */
    public static final String NO_PERMISSION_MESSAGE = "do not have permission";

    private GoogleMap map;              // google 地图对象
    private Activity activity;          // activity 对象, 用于权限检查和注册定位完成监听
    private final FusedLocationProviderClient locationClient; // 位置请求客户端

    private LocationCallback callback;  // 位置信息回调

    /**
     * @param activity activity 对象 (用于注册定位完成监听)
     * @param map google 地图对象
     */
    public LocationHelper(Activity activity, GoogleMap map) {
        this.map = map;
        this.activity = activity;
        // The client is bound to the activity, which also scopes the completion listener below.
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
    }

    /**
     * 异步获取位置, 并通过回调接口返回结果
     */
    public void requestLastLocation() {
        try {
            // The activity-scoped listener is removed when the activity stops, so a result
            // arriving after that never reaches the callback.
            if (hasLocationPermission()) { // 如果拥有位置权限
                // 获取位置信息
                locationClient.getLastLocation()
                        .addOnCompleteListener(activity, this::handleLocationTask);
            } else { // 如果没有位置权限
                if (callback != null) {
                    callback.onLocationResult(null, new Exception(NO_PERMISSION_MESSAGE));
                }
            }
        } catch (SecurityException e) { // 如果没有权限导致安全异常
            // Reached if permission is withdrawn between the check and the call; the callback gets
            // a null location with this exception.
            LogUtils.d("定位失败2:" + e.toString());
            e.printStackTrace();
            if (callback != null) { // 回调空位置和异常
                callback.onLocationResult(null, e);
            }
        }
    }

    private void handleLocationTask(Task<Location> task) {
        if (task.isSuccessful()) { // 如果成功获取到位置任务
            // 获取位置
            Location location = task.getResult();
            // A successful task can still hold null when no location is cached; the exception
            // passed below is then null too, so the callback sees (null, null).
            if (location != null) { // 如果位置信息有效
                LogUtils.d("定位成功:" + location.toString());

                if (callback != null) {  // 回调位置信息
                    callback.onLocationResult(location, null);
                }
            } else { // 如果位置信息无效
                LogUtils.d("定位失败:");
                if (callback != null) {  // 回调空位置和异常
                    callback.onLocationResult(null, task.getException());
                }
            }
        } else { // 如果位置请求任务失败, 回调空位置和异常
            LogUtils.d("定位失败:" + task.getException().toString());
            if (callback != null) {
                callback.onLocationResult(null, task.getException());
            }
        }
    }

    /**
     * 移动地图视角到指定位置
     * @param map 地图对象
     * @param location 位置对象
     */
    public static void moveCameraToLocation(GoogleMap map, LatLng location) {
        // 移动地图视角到指定位置
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 12.0f));
    }

    /**
     * 经纬度转地址 (Geocoder), 失败返回空串
     */
    public static String getAddress(Context context, double lat, double lng) {
        try {
            // Blocks while geocoding, so keep it off the main thread; asks for at most one result
            // and returns its first address line, or an empty string on any exception or empty
            // result.
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (list != null && !list.isEmpty()) {
                return list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断是否已经获得位置权限
     * @return true 获得权限;
     *          false 没有获得权限
     */
    public boolean hasLocationPermission() {
        // Checks fine location only, so a coarse-only grant counts as no permission.
        return ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 设置位置信息回调接口
     * @param callback 位置信息回调接口
     */
    public void setCallback(LocationCallback callback) {
        // Replaces any earlier callback; null stops all reports.
        this.callback = callback;
    }
}
