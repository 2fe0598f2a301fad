// Stand-in for esptouch's EsptouchTask: the device-side broadcast protocol is not rebuilt, so the task
// reports "not successful", or "cancelled" once interrupt() was called.
package com.espressif.iot.touch;

import android.content.Context;

import java.net.InetAddress;

public class EsptouchTask implements IEsptouchTask {
    private volatile boolean interrupted;

    public EsptouchTask(String ssid, String bssid, String password, boolean isSsidHidden, Context context) {
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public IEsptouchResult executeForResult() {
        final boolean cancelled = interrupted;
        return new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public String getBssid() {
                return null;
            }

            @Override
            public InetAddress getInetAddress() {
                return null;
            }
        };
    }
}
