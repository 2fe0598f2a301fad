package com.dravefen.apconfiglib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Wi-Fi lock provisioning (AddWifiLockActivity): with the phone on the lock's hotspot, the client asks the gateway
 * (from the Wi-Fi DHCP answer, here a loopback address) for the device info, then hands it the router's Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApConfigTest {

    @Test
    public void getsTheDeviceInfoThenSetsTheWifi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("HXJIOT-WIFILOCK-8A2F".getBytes(StandardCharsets.UTF_8)).build());
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 127 | 77 << 24; // 127.0.0.77, little-endian as Android keeps it
        shadowOf(wifi).setDhcpInfo(dhcp);

        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        try (ServerSocket lock = new ServerSocket(ApClient.PORT, 1, InetAddress.getByName("127.0.0.77"))) {
            Thread peer = new Thread(() -> {
                try (Socket s = lock.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    for (int i = 0; i < 2; i++) {
                        byte[] body = new byte[in.readUnsignedShort()];
                        in.readFully(body);
                        JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                        got.add(request.toString());
                        JSONObject reply = new JSONObject().put("method", request.getString("method"))
                                .put("messageId", request.getInt("messageId")).put("resultCode", 0).put("reason", "ok");
                        if (i == 0) {
                            reply.put("mac", "A4C1380000AA").put("deviceName", "WIFILOCK").put("APProtocolVersion", 2);
                        }
                        byte[] r = reply.toString().getBytes(StandardCharsets.UTF_8);
                        out.writeShort(r.length);
                        out.write(r);
                        out.flush();
                    }
                } catch (Exception e) {
                    got.add("peer failed: " + e);
                }
            });
            peer.start();

            OnApConfigListener listener = new OnApConfigListener() {
                public void getApDeviceInfo(ApDeviceInfo info) {
                    answers.add(info.getDeviceName() + " " + info.getMac() + " " + info.getResultCode());
                }
                public void onSetWifiResult(int resultCode, String reason) { answers.add("set " + resultCode + " " + reason); }
                public void onConnectFail() { answers.add("connect fail"); }
                public void onSendFail() { answers.add("send fail"); }
                public void onTimeout() { answers.add("timeout"); }
            };
            ApConfigConnect.getApDeviceInfo(app, listener);
            assertEquals("WIFILOCK A4C1380000AA 0", answers.poll(10, TimeUnit.SECONDS));
            JSONObject info = new JSONObject(got.poll(1, TimeUnit.SECONDS));
            assertEquals("getDeviceInfo", info.getString("method"));

            ApConfigConnect.setApWifiandPsw("Home", "secret88", listener);
            assertEquals("set 0 ok", answers.poll(10, TimeUnit.SECONDS));
            JSONObject set = new JSONObject(got.poll(1, TimeUnit.SECONDS));
            assertEquals("setWIFI", set.getString("method"));
            assertEquals("Home", set.getString("ssid"));
            assertEquals("secret88", set.getString("password"));
            ApConfigConnect.cancelAPConfig();
        }
    }
}
