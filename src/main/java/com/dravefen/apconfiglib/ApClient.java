package com.dravefen.apconfiglib;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * 与 AP 热点（设备网关）的 TCP 连接：发送/接收 JSON 报文。
 * 报文格式：2 字节大端长度 + UTF-8 JSON。
 */
public class ApClient {
    /** 设备 AP 配网服务端口 */
    static final int PORT = 5000;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 10000;

    /** TCP 收发回调：收到一条 JSON 报文，以及连接失败/发送失败/应答超时 */
    public interface OnTcpClientListener extends com.dravefen.apconfiglib.OnTcpClientListener {
        void onReceive(String message);
    }

    private static final ApClient INSTANCE = new ApClient();

    private Socket socket;
    private volatile OnTcpClientListener listener;
    /** 已发请求，尚未收到应答 */
    private volatile boolean waitingReply;
    /** 最近一次请求的发送时刻（System.nanoTime） */
    private volatile long sentAt;

    public static ApClient getInstance() {
        return INSTANCE;
    }

    /** 把 JSON 字符串打包成待发送的报文 */
    public static byte[] getSendMessage(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        byte[] message = new byte[body.length + 2];
        message[0] = (byte) (body.length >> 8);
        message[1] = (byte) body.length;
        System.arraycopy(body, 0, message, 2, body.length);
        return message;
    }

    public void setOnReceiveMessageListener(OnTcpClientListener listener) {
        this.listener = listener;
    }

    /** 连接设备（阻塞，需在子线程调用）；失败时在随后的 send 中回调 onConnectFail */
    public synchronized void connect(String ip) {
        close();
        if (ip == null) {
            LogUtil.logError("connect: no gateway ip");
            return;
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(ip, PORT), CONNECT_TIMEOUT_MS);
            s.setSoTimeout(READ_TIMEOUT_MS);
            socket = s;
            startReader(s);
            LogUtil.logMessage("connect ok: " + ip + ":" + PORT);
        } catch (IOException e) {
            LogUtil.logException(e);
            try {
                s.close();
            } catch (IOException ignore) {
            }
        }
    }

    public synchronized void send(byte[] message) {
        OnTcpClientListener l = listener;
        if (socket == null) {
            if (l != null) {
                l.onConnectFail();
            }
            return;
        }
        if (message == null) {
            if (l != null) {
                l.onSendFail();
            }
            return;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(message);
            out.flush();
            sentAt = System.nanoTime();
            waitingReply = true;
        } catch (IOException e) {
            LogUtil.logException(e);
            if (l != null) {
                l.onSendFail();
            }
        }
    }

    public synchronized void close() {
        waitingReply = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
            socket = null;
        }
    }

    private void startReader(final Socket s) {
        Thread reader = new Thread(() -> readLoop(s), "ApClient-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (!s.isClosed()) {
                int length;
                try {
                    length = in.readUnsignedShort();
                } catch (SocketTimeoutException e) {
                    if (waitingReply) {
                        long left = READ_TIMEOUT_MS - (System.nanoTime() - sentAt) / 1_000_000L;
                        if (left > 0) {
                            s.setSoTimeout((int) left);
                            continue;
                        }
                        waitingReply = false;
                        OnTcpClientListener l = listener;
                        if (l != null) {
                            l.onTimeout();
                        }
                    }
                    s.setSoTimeout(READ_TIMEOUT_MS);
                    continue;
                }
                s.setSoTimeout(READ_TIMEOUT_MS);
                byte[] body = new byte[length];
                in.readFully(body);
                waitingReply = false;
                String message = new String(body, StandardCharsets.UTF_8);
                LogUtil.logMessage("receive: " + message);
                OnTcpClientListener l = listener;
                if (l != null) {
                    l.onReceive(message);
                }
            }
        } catch (IOException e) {
            // 连接被关闭
            LogUtil.logMessage("reader end: " + e.getMessage());
        }
    }
}
