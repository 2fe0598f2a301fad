/*
 * Finds gateways on the local network over mDNS with JmDNS, as one process-wide instance. The
 * constructor records the Wi-Fi IPv4 address and builds a service listener and a main-thread
 * handler; search starts a JmDNS instance bound to that address on a worker thread. Each resolved
 * service whose server name matches and that carries TXT data is parsed into an MdnsGatewayInfo
 * and posted to the handler. The handler merges it into a list keyed by MAC and passes the whole
 * list to the listener. clear stops the query and drops the listener and the list.
 */
package com.nordatec.smart;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * JMDNS 局域网搜索
 *
 */
public class JmdnsSearch {

    private static final String LOG_TAG = "JmdnsSearch";

    private static final String LOCK_NAME = "jmdnsSearchLock";

    /**
     * mDNS service type given to addServiceListener; only events for this type reach
     * serviceListener.
     */
    private static final String SERVICE_TYPE = "_hsp._tcp.local.";

    private static final int MSG_GATEWAY_FOUND = 1;

    /**
     * A resolved service is kept only when its server host name contains this text.
     */
    private static final String GATEWAY_SERVER_NAME = "wisbetter_gateway";

    private Context context;
    private Handler handler;
    /**
     * Recorded once in the constructor and reused by every search.
     */
    private byte[] ipAddressBytes;

    JmDNS jmDns = null;

    /**
     * Changed by handleMessage on the main thread and emptied by clear and startSearch.
     */
    List<MdnsGatewayInfo> gateways = new ArrayList<>();

    OnMdnsSearchListener searchListener;

    private ServiceListener serviceListener;

    private void initServiceListener() {

        serviceListener = new ServiceListener() {

            @Override
            public void serviceAdded(ServiceEvent event) {

                Log.d(LOG_TAG, "serviceAdded()");
            }

            @Override
            public void serviceRemoved(ServiceEvent event) {

                Log.d(LOG_TAG, "serviceRemoved()");
            }

            @Override
            public void serviceResolved(ServiceEvent event) {

                ServiceInfo info = event.getInfo();
                if (info != null) {

                    String server = info.getServer();
                    byte[] textBytes = info.getTextBytes();
                    int length = textBytes.length;
                    // Needs a non-empty TXT payload as well as the server-name match; other
                    // services are ignored.
                    if (length > 0 && !TextUtils.isEmpty(server) && server.contains(GATEWAY_SERVER_NAME)) {

                        MdnsGatewayInfo gatewayInfo = new MdnsGatewayInfo();
                        gatewayInfo.setIp(info.getHostAddress() + "");
                        gatewayInfo.setPort(info.getPort());

                        // TXT记录：每项以一个长度字节开头，后跟"key=value"
                        int index = 0;
                        while (index < length) {
                            // Each entry is a length byte followed by that many characters: for
                            // "mac=AB", byte 6 at index 0 fits the 6 bytes left, the text is read,
                            // and index moves on by 7. A length that claims more bytes than remain
                            // stops parsing with what has been read so far.
                            int len = textBytes[index];
                            // Masks the sign-extended byte, so lengths from 128 to 255 stay
                            // positive.
                            len &= 0xFF;
                            if (len > length - index - 1) {
                                break;
                            }
                            String str = new String(textBytes, index + 1, len);

                            if (!TextUtils.isEmpty(str)) {
                                // Keys are tested with contains in this order and the first match
                                // wins; unknown keys are ignored, and a number that fails to parse
                                // leaves its field at 0.
                                if (str.contains("discoverMode")) {

                                    try {
                                        gatewayInfo.setDiscoverMode(Integer.parseInt(str.replace("discoverMode=", "").trim()));
                                    } catch (NumberFormatException e) {
                                    }
                                } else if (str.contains("deviceType")) {

                                    try {
                                        gatewayInfo.setDeviceType(Integer.parseInt(str.replace("deviceType=", "").trim()));
                                    } catch (NumberFormatException e) {
                                    }
                                } else if (str.contains("mac")) {

                                    gatewayInfo.setMac(str.replace("mac=", "").trim());
                                } else if (str.contains("configIp")) {

                                    gatewayInfo.setConfigIp(str.replace("configIp=", "").trim());
                                } else if (str.contains("configTime")) {

                                    String configTime = str.replace("configTime=", "").trim();
                                    try {
                                        gatewayInfo.setConfigTime(Integer.parseInt(configTime));
                                    } catch (NumberFormatException e) {
                                    }
                                }
                            }

                            index += (len + 1);
                        }

                        Log.d(LOG_TAG, "gatewayInfo = " + gatewayInfo);
                        // Sent through the main-looper handler, so list merging and the listener
                        // call run on the main thread.
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_GATEWAY_FOUND;
                        Bundle data = new Bundle();
                        // MdnsGatewayInfo is Serializable, which lets it travel in the Bundle.
                        data.putSerializable("gatewayInfo", gatewayInfo);
                        msg.setData(data);

                        handler.sendMessage(msg);
                    }
                }
            }
        };

    }

    private void initHandler() {

        handler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == MSG_GATEWAY_FOUND) {

                    // Results that arrive after clear, which sets the listener to null, are
                    // dropped here.
                    if (searchListener == null) {
                        return;
                    }

                    MdnsGatewayInfo gatewayInfo = (MdnsGatewayInfo) msg.getData().getSerializable("gatewayInfo");

                    boolean exist = false;
                    for (MdnsGatewayInfo info : gateways) {

                        // The MAC is the identity key; a gateway found again updates only
                        // discoverMode, configIp and configTime and keeps its first ip, port and
                        // deviceType.
                        if (TextUtils.equals(info.getMac(), gatewayInfo.getMac())) {
                            exist = true;
                            info.setDiscoverMode(gatewayInfo.getDiscoverMode());
                            info.setConfigIp(gatewayInfo.getConfigIp());
                            info.setConfigTime(gatewayInfo.getConfigTime());

                            break;
                        }
                    }

                    if(!exist){
                        gateways.add(gatewayInfo);
                        //按MAC地址排序
                        Collections.sort(gateways, new Comparator<MdnsGatewayInfo>() {
                            @Override
                            public int compare(MdnsGatewayInfo gateway1, MdnsGatewayInfo gateway2) {
                                // Sorts by MAC in descending order and puts entries without a MAC
                                // behind those with one; for example, "BB" comes before "AA".
                                String mac1 = gateway1.getMac();
                                String mac2 = gateway2.getMac();
                                if(!TextUtils.isEmpty(mac2)){
                                    return TextUtils.isEmpty(mac1) ? 1 : mac2.compareTo(mac1);
                                }
                                return -1;
                            }
                        });
                    }

                    // The same list object is passed each time, growing as more gateways turn up.
                    searchListener.onMdnsSearchResult(gateways);
                }
            }
        };

    }

    private void initNetwork(Context context) {
        // Stored first, because initHandler needs the main looper of this context.
        this.context = context;

        int ip;
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = manager.getConnectionInfo();
        // getIpAddress holds the first octet in the low byte, so the address is unpacked from the
        // lowest byte up: 0x0101A8C0 gives 192.168.1.1.
        ip = wifiinfo.getIpAddress();
        ipAddressBytes = new byte[4];
        ipAddressBytes[0] = (byte) (ip & 0xFF);
        ipAddressBytes[1] = (byte) (ip >> 8 & 0xFF);
        ipAddressBytes[2] = (byte) (ip >> 16 & 0xFF);
        ipAddressBytes[3] = (byte) (ip >> 24 & 0xFF);

        initServiceListener();
        initHandler();
    }

    private static JmdnsSearch instance;

    private static void createInstance(Context context) {
        synchronized (LOCK_NAME) {
            if (instance == null) {
                instance = new JmdnsSearch(context);
            }
        }
    }

    /**
     * The quick null check avoids locking once the instance exists, and createInstance checks
     * again under the lock before building; the context passed on later calls is ignored.
     */
    public static JmdnsSearch getInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private JmdnsSearch(Context context) {

        initNetwork(context);
    }

    /**
     * Synchronized exchange, so search and clear each get exactly the instance they replace and
     * are responsible for closing it.
     */
    private synchronized JmDNS swapJmDns(JmDNS newJmDns) {
        JmDNS oldJmDns = jmDns;
        jmDns = newJmDns;
        return oldJmDns;
    }

    private static void closeJmDns(JmDNS oldJmDns) {
        if (oldJmDns == null) {
            return;
        }
        try {
            oldJmDns.close();
        } catch (IOException e) {
            Log.d(LOG_TAG, "e = " + e);
        }
    }

    public void clear(){

        if(handler != null){
            // Drops queued gateway messages that have not been handled yet.
            handler.removeCallbacksAndMessages(null);
        }

        final JmDNS oldJmDns = swapJmDns(null);
        if (oldJmDns != null) {
            // Closing runs on its own thread, off the caller's thread.
            new Thread() {
                @Override
                public void run() {
                    closeJmDns(oldJmDns);
                }
            }.start();
        }

        gateways.clear();
        searchListener = null;
    }

    public void search() {

        new Thread() {
            @Override
            public void run() {
                try {
                    // The new instance gets its listener before it is swapped in, and the instance
                    // it replaces is closed afterwards; failures are only logged.
                    JmDNS newJmDns = JmDNS.create(InetAddress.getByAddress(ipAddressBytes));
                    newJmDns.addServiceListener(SERVICE_TYPE, serviceListener);
                    closeJmDns(swapJmDns(newJmDns));

                } catch (UnknownHostException e) {
                    Log.d(LOG_TAG, "e = " + e);
                } catch (IOException e) {
                    Log.d(LOG_TAG, "e = " + e);
                }
            }
        }.start();
    }

    public void startSearch(OnMdnsSearchListener listener){
        // Cleared before the listener is set, so the first callback holds only what this search
        // finds.
        gateways.clear();

        this.searchListener = listener;

        search();
    }
}
