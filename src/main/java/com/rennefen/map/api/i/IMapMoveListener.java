/*
 * Callbacks for a map pan: start, in progress, and end with the final center and zoom.
 */
package com.rennefen.map.api.i;

import com.rennefen.map.api.bean.LatLon;

import org.jetbrains.annotations.NotNull;

public interface IMapMoveListener {
    void onMoveStart();   // 开始滑动
    void onMoving();      // 滑动中
    void onMoveEnd(@NotNull LatLon center, float zoom); // 滑动结束
}
