/*
 * Waits for two independent signals and calls the listener when both have arrived. One is the map
 * fragment's view having a non-zero size; the other is the GoogleMap instance delivered by
 * getMapAsync. Each signal sets its flag and then calls notifyIfReady, so whichever arrives second
 * triggers the callback. The constructor starts both waits at once, so the fragment's view must
 * already exist when the helper is created.
 */
package com.dev.lei.operate;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Google 地图准备完成辅助类。
 * <p>
 * 监听地图视图与 Google Map 实例均已准备完成，再回调给调用方。
 *
 */
public class MapReadyHelper implements ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback {
    private final SupportMapFragment mapFragment;
    private final View mapView;
    private final MapReadyListener readyListener;
    private boolean viewReady;
    private boolean mapReady;
    private GoogleMap googleMap;

    /**
     * Google 地图准备完成回调接口。
     */
    public interface MapReadyListener {
        /**
         * Google 地图准备完成。
         *
         * @param googleMap Google 地图实例
         */
        void onMapReady(GoogleMap googleMap);
    }

    /**
     * 构造方法，初始化辅助类
     *
     * @param mapFragment Google 地图 SupportMapFragment
     * @param listener    准备完成回调
     */
    public MapReadyHelper(SupportMapFragment mapFragment, MapReadyListener listener) {
        this.mapFragment = mapFragment;
        this.mapView = mapFragment.getView();
        this.readyListener = listener;
        this.viewReady = false;
        this.mapReady = false;
        this.googleMap = null;
        init();
    }

    /**
     * 检查所有准备条件是否完成，若完成则回调监听。
     */
    private void notifyIfReady() {
        if (viewReady && mapReady) {
            // 通知调用方 Google 地图已完全加载
            readyListener.onMapReady(googleMap);
        }
    }

    /**
     * 初始化，监听地图视图布局与 Google 地图加载。
     */
    private void init() {
        // A view that already has a size counts as ready now, so no layout listener is registered.
        if (mapView.getWidth() != 0 && mapView.getHeight() != 0) {
            viewReady = true;
        } else {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        mapFragment.getMapAsync(this);
    }

    /**
     * 地图视图布局完成
     */
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // Unregisters on the first layout pass so this runs only once.
        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        viewReady = true;
        notifyIfReady();
    }

    /**
     * Google 地图准备完成
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        mapReady = true;
        notifyIfReady();
    }
}
