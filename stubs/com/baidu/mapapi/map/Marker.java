// Stand-in for the Baidu Map SDK (not served here): a marker overlay made from MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private LatLng position;
    private BitmapDescriptor icon;
    private float rotate;
    private float anchorX;
    private float anchorY;
    private final Bundle extraInfo;

    Marker(MarkerOptions o) {
        position = o.position;
        icon = o.icon;
        rotate = o.rotate;
        anchorX = o.anchorX;
        anchorY = o.anchorY;
        extraInfo = o.extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
