package com.dev.lei.operate;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * 地图视图布局完成且 GoogleMap 就绪后回调（见 MapReadyHelper）
 */
public class MapSetup extends MapReadyHelper {

    public interface MapReadyCallback extends MapReadyListener {
    }

    public MapSetup(SupportMapFragment mapFragment, MapReadyCallback callback) {
        super(mapFragment, callback);
    }
}
