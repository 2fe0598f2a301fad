// Stand-in for the Baidu Map SDK (not served here): an overlay kept by a BaiduMap until removed.
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;

    Overlay() {
    }

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
