// Stand-in for the Baidu map clustering util (not served here): groups items by screen grid, one marker per group.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem>
        implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    // 聚合网格边长(像素)
    private static final int GRID_SIZE = 100;

    private final BaiduMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, Cluster<T>> markers = new HashMap<>();
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
        cluster();
    }

    public void clearItems() {
        items.clear();
        cluster();
    }

    // 按当前缩放级别重新聚合并重建 Marker
    private void cluster() {
        for (Marker m : markers.keySet()) {
            m.remove();
        }
        markers.clear();
        Projection projection = map.getProjection();
        Map<Long, Cluster<T>> grid = new LinkedHashMap<>();
        for (T item : items) {
            Point p = projection.toScreenLocation(item.getPosition());
            long key = ((long) Math.floorDiv(p.x, GRID_SIZE) << 32) ^ (Math.floorDiv(p.y, GRID_SIZE) & 0xffffffffL);
            Cluster<T> c = grid.get(key);
            if (c == null) {
                c = new Cluster<>(item.getPosition());
                grid.put(key, c);
            }
            c.getItems().add(item);
        }
        for (Cluster<T> c : grid.values()) {
            T first = c.getItems().iterator().next();
            Marker m = (Marker) map.addOverlay(new MarkerOptions()
                    .position(c.position).icon(first.getBitmapDescriptor()));
            markers.put(m, c);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> c = markers.get(marker);
        if (c == null) {
            return false;
        }
        if (c.getItems().size() == 1) {
            return itemClickListener != null
                    && itemClickListener.onClusterItemClick(c.getItems().iterator().next());
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(c);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        cluster();
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }
}
