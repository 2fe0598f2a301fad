/*
 * Static entry points that pass AP configuration to ApConfigConnect, smart configuration to a new
 * EsptouchAirlink, and LAN gateway discovery to the shared JmdnsSearch instance.
 */
package com.nordatec.smart;

import android.content.Context;

import com.dravefen.apconfiglib.ApConfigConnect;
import com.dravefen.apconfiglib.OnApConfigListener;

/**
 * 配置SDK工具类
 *
 */
public class ConfigOpenSDK {

    /**
     * 设置AP配网的Wifi名称和密码
     *
     * @param wifiAp
     * @param wifiPsd
     * @param onApConfigListener
     */
    public static void setApWifiandPsw(String wifiAp, String wifiPsd, OnApConfigListener onApConfigListener) {
        ApConfigConnect.setApWifiandPsw(wifiAp, wifiPsd, onApConfigListener);
    }

    /**
     * 取消AP配网
     */
    public static void cancelAPConfig() {

        ApConfigConnect.cancelAPConfig();
    }

    /**
     * 使用airlink连接网关
     *
     * @param context
     * @param ssid
     * @param password
     */
    public static EsptouchAirlink startConfig(Context context, String ssid, String password, AirlinkConfigListener listener) {

        // Each call makes a new instance; keep the returned object to call cancelAirlink on this
        // run.
        EsptouchAirlink esptouchAirlink = new EsptouchAirlink(listener);
        esptouchAirlink.startAirlink(context, ssid, password);

        return esptouchAirlink;
    }


    /**
     * 获取Ap设备本身的信息
     *
     * @param context
     * @param onApConfigListener
     */
    public static void getApDeviceInfo(Context context, OnApConfigListener onApConfigListener) {

        ApConfigConnect.getApDeviceInfo(context, onApConfigListener);
    }


    /**
     * 局域网搜索网关
     *
     * @param context
     */
    public static void search(Context context) {
        // Restarts discovery but keeps the listener and gateway list the shared instance already
        // holds.
        JmdnsSearch.getInstance(context).search();
    }

    /**
     * 停止局域网搜索
     *
     * @param context
     */
    public static void clear(Context context) {
        // Closes the running query and drops the listener and the collected gateways, so later
        // results are not delivered.
        JmdnsSearch.getInstance(context).clear();
    }

    /**
     * 开始局域网搜索
     */
    public static void startSearch(Context context, OnMdnsSearchListener listener) {

        // Empties the gateway list and sets the listener before the query starts.
        JmdnsSearch.getInstance(context).startSearch(listener);
    }
}
