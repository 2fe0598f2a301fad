// Stand-in for esptouch's IEsptouchResult.
package com.espressif.iot.touch;

import java.net.InetAddress;

public interface IEsptouchResult {
    boolean isSuc();

    boolean isCancelled();

    String getBssid();

    InetAddress getInetAddress();
}
