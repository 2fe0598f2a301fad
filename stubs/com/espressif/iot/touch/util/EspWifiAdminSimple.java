// Stand-in for esptouch's EspWifiAdminSimple: BSSID of the Wi-Fi network the phone is on.
package com.espressif.iot.touch.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class EspWifiAdminSimple {

    /** 当前连接 Wi-Fi 的 BSSID，未连接时返回 null */
    public static String getWifiConnectedBssid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            return null;
        }
        return info.getBSSID();
    }
}
