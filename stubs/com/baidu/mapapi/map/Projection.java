// Stand-in for the Baidu Map SDK (not served here): linear conversion between LatLng and screen pixels.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final MapStatus status;
    // 每度像素数
    private final double scale;

    Projection(MapStatus status) {
        this.status = status;
        this.scale = 256 * Math.pow(2, status.zoom) / 360;
    }

    public Point toScreenLocation(LatLng p) {
        int x = (int) Math.round(status.targetScreen.x + (p.longitude - status.target.longitude) * scale);
        int y = (int) Math.round(status.targetScreen.y - (p.latitude - status.target.latitude) * scale);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point p) {
        return new LatLng(status.target.latitude - (p.y - status.targetScreen.y) / scale,
                status.target.longitude + (p.x - status.targetScreen.x) / scale);
    }
}
