package com.dev.lei.operate;

import com.dev.lei.mode.bean.CarPointBeanG;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆移动动画：两点间线性插值出的轨迹点（不含起点，含终点）
 */
public class CarPathBuilder {
    // 每步约 10 米
    private static final double STEP = 1e-4;
    private static final int MAX_STEPS = 20;

    public static List<CarPointBeanG> buildPath(LatLng from, LatLng to, boolean online, String direct) {
        List<CarPointBeanG> list = new ArrayList<>();
        double dLat = to.latitude - from.latitude;
        double dLng = to.longitude - from.longitude;
        int steps = (int) Math.ceil(Math.sqrt(dLat * dLat + dLng * dLng) / STEP);
        steps = Math.max(1, Math.min(MAX_STEPS, steps));
        for (int i = 1; i <= steps; i++) {
            double f = (double) i / steps;
            CarPointBeanG point = new CarPointBeanG();
            point.setLatLng(new LatLng(from.latitude + dLat * f, from.longitude + dLng * f));
            point.setOnline(online);
            point.setDirect(direct);
            list.add(point);
        }
        return list;
    }
}
