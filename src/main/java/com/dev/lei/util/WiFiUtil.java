package com.dev.lei.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * WiFi 状态与连接
 */
public class WiFiUtil {

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** 当前是否连着 WiFi */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 当前 WiFi 名称(去掉引号)；无权限时系统返回 "<unknown ssid>" */
    public static String getCurentWifiSSID(Context context) {
        WifiManager wm = wifiManager(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** 重新连接到已保存的 ssid 网络；找不到时让系统自动重连 */
    @SuppressWarnings("deprecation")
    public static boolean connectWifi(Context context, String ssid) {
        WifiManager wm = wifiManager(context);
        if (wm == null) {
            return false;
        }
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        List<WifiConfiguration> configs = null;
        try {
            configs = wm.getConfiguredNetworks();
        } catch (SecurityException ignored) {
        }
        if (configs != null && ssid != null) {
            for (WifiConfiguration config : configs) {
                if (("\"" + ssid + "\"").equals(config.SSID) || ssid.equals(config.SSID)) {
                    wm.disconnect();
                    boolean ok = wm.enableNetwork(config.networkId, true);
                    wm.reconnect();
                    return ok;
                }
            }
        }
        return wm.reconnect();
    }
}
