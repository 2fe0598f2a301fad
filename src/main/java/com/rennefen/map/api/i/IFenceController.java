/*
 * Declares a contract for drawing a circular fence on a map around a coordinate, and removing it.
 */
package com.rennefen.map.api.i;

import com.rennefen.map.api.bean.LatLon;

import org.jetbrains.annotations.NotNull;

public interface IFenceController {
    /**
     * Radius is given in meters.
     */
    void showCircleFence(@NotNull LatLon center, float radiusMeter,
                         int fillColor, int strokeColor, float strokeWidth);
    void removeFence();
}
