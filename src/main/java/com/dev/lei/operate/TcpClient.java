package com.dev.lei.operate;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.constant.AppConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP 调试客户端（TestTcpActivity）：连接由调用方给出的地址，收发蓝牙同格式的 24 帧
 */
public class TcpClient {
    private static final int CONNECT_TIMEOUT = 10000;
    private static final TcpClient INSTANCE = new TcpClient();

    // 发送串行执行，接收单独一个线程
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    private volatile Socket socket;

    private TcpClient() {
    }

    public static TcpClient getInstance() {
        return INSTANCE;
    }

    public void connect(String host, int port) {
        disconnect();
        Thread reader = new Thread(() -> run(host, port), "TcpClient");
        reader.setDaemon(true);
        reader.start();
    }

    /** true 锁车，false 解锁 */
    public void setLocked(boolean locked) {
        send(locked ? AppConstants.CMD_CODE_0408 : AppConstants.CMD_CODE_0308);
    }

    public void disconnect() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void send(String hex) {
        sendExecutor.execute(() -> {
            Socket s = socket;
            if (s == null) {
                LogUtils.e("TCP 未连接");
                return;
            }
            try {
                OutputStream out = s.getOutputStream();
                out.write(ConvertUtils.hexString2Bytes(hex));
                out.flush();
                LogUtils.e("TCP 发送:" + hex);
            } catch (IOException e) {
                LogUtils.e("TCP 发送失败:" + e.getMessage());
            }
        });
    }

    private void run(String host, int port) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            socket = s;
            LogUtils.e("TCP 已连接:" + host + ":" + port);
            InputStream in = s.getInputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                LogUtils.e("TCP 接收:" + ConvertUtils.bytes2HexString(Arrays.copyOf(buf, n)));
            }
        } catch (IOException e) {
            LogUtils.e("TCP 连接断开:" + e.getMessage());
        } finally {
            if (socket == s) {
                socket = null;
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
