package com.rennefen.map.api.i;

import com.rennefen.map.api.bean.LatLon;

import org.jetbrains.annotations.NotNull;

/**
 * 地图长按回调，坐标为 GPS(WGS84)
 */
public interface OnMapLongClickListener {
    void onLongClick(@NotNull LatLon latLon);
}
