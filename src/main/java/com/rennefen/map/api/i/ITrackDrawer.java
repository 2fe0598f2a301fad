/*
 * Contract for drawing a polyline track from points with color, width and id, and for clearing
 * tracks.
 */
package com.rennefen.map.api.i;

import com.rennefen.map.api.bean.LatLon;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ITrackDrawer {
    void drawTrack(@NotNull List<LatLon> points, int color, float width, @NotNull String trackId);
    void clearTrack();
}
