/*
 * Holds one shared map view so screen lifecycle calls can be forwarded to it. Also opens a car's
 * position in an external map app, or in a browser when that app is not installed. init must run
 * first; until then onResume and onPause do nothing because the view is null. The static helpers
 * parse the coordinate strings, format a marker URI and start it through ActivityUtils. getMap
 * lists the two map choices, numbered 1 and 2.
 */
package lockpattern.util;

import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.dev.lei.mode.bean.MapBean;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.utils.CoordinateConverter2;
import com.dev.lei.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {

    /**
     * Eagerly created single instance; its mapView and baiduMap are shared by every caller, so a
     * later init replaces the earlier binding.
     */
    private static MapUtil INSTANCE = new MapUtil();

    private MapUtil() {

    }

    public static MapUtil getInstance() {
        return INSTANCE;
    }

    public MapView mapView;
    public BaiduMap baiduMap;

    //绑定地图控件
    public void init(MapView mapView) {
        this.mapView = mapView;
        this.baiduMap = mapView.getMap();
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }



    public static List<MapBean> getMap() {
        MapBean bai = new MapBean("百度地图", 1);
        MapBean gao = new MapBean("高德地图", 2);

        List<MapBean> list = new ArrayList<>();

        list.add(bai);
        list.add(gao);

        return list;
    }

    //调用百度地图标记位置
    public static void invokingBD(String packageName, String lat, String lng, String name) {
        Intent intent = new Intent();
        // Coordinates pass through CoordinateConverter2.wgs84ToBd09 first; bd[0] goes first in the
        // location parameter and bd[1] second, in both the app URI and the web fallback.
        double[] bd = CoordinateConverter2.wgs84ToBd09(ValueFormatter.parseDoubleSafe(lat), ValueFormatter.parseDoubleSafe(lng));
        String uri = String.format("baidumap://map/marker?location=%s,%s&title=%s&src=%s",
                bd[0], bd[1], name, packageName);
        intent.setData(Uri.parse(uri));
        if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
            ActivityUtils.startActivity(intent);
        } else {
            String uri1 = String.format("http://api.map.baidu.com/marker?location=%s,%s&title=%s&content=%s&output=html&src=%s",
                    bd[0], bd[1], "车辆位置", name, packageName);
            Intent intent1 = IntentUtils.getExplorerIntent(uri1);
            //启动调用
            ActivityUtils.startActivity(intent1);
        }
    }

    //调用高德地图标记位置
    public static void invokingGD(String packageName, String lat, String lng, String name) {
        double lat0 = ValueFormatter.parseDoubleSafe(lat);
        double lng0 = ValueFormatter.parseDoubleSafe(lng);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // The app branch sends lat and lon as separate parameters, while the browser branch orders
        // the position longitude first and marks it wgs84; neither branch converts the values.
        if (AppUtils.isAppInstalled("com.autonavi.minimap")) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            String uri = String.format("androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%s&lon=%s&dev=1",
                    packageName, name, lat0, lng0);
            intent.setData(Uri.parse(uri));
            ActivityUtils.startActivity(intent);
        } else {
            //打开浏览器
            String webMapInfo = String.format("https://uri.amap.com/marker?position=%s,%s&name=%s&coordinate=wgs84&callnative=1",
                    lng0, lat0, name);

            Intent activityIntent = IntentUtils.getExplorerIntent(webMapInfo);

            ActivityUtils.startActivity(activityIntent);
        }
    }

}
