// Stand-in for the Baidu Map SDK (not served here): names the image of a marker (resource id or asset).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resId;
    final String assetName;

    BitmapDescriptor(int resId, String assetName) {
        this.resId = resId;
        this.assetName = assetName;
    }
}
