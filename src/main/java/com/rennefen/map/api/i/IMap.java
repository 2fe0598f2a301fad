/*
 * Contract for a map widget: getMapView supplies the Android View to embed, the lifecycle methods
 * mirror the host's onCreate to onDestroy, and the remaining methods move or zoom the camera,
 * report pans, long clicks and touches through listeners, and fit the view to a list of
 * coordinates.
 */
package com.rennefen.map.api.i;

import android.content.Context;
import android.view.View;

import com.rennefen.map.api.bean.LatLon;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IMap {

    @NotNull
    View getMapView(@NotNull Context context);

    // ======================= 生命周期 =======================

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    // ======================= 相机控制 =======================

    void moveCamera(@NotNull LatLon latLon);

    /**
     * Moves to the point and applies the given zoom level in the same call.
     */
    void moveCamera(@NotNull LatLon latLon, float level);

    void setZoom(float zoom);

    void zoom(boolean zoomIn);

    // ======================= 交互监听 =======================

    void setMapMoveListener(@NotNull IMapMoveListener listener);

    void setOnLongClickListener(@NotNull OnMapLongClickListener listener);

    void setOnMapTouchListener(@NotNull View.OnTouchListener listener);

    // ======================= 视野控制 =======================

    boolean isOutOfMap(@NotNull LatLon latLon);

    void setLevelAndCenter(@NotNull List<LatLon> latLonList);

}
