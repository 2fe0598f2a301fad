package com.dev.lei.util;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 富芮坤(FR801x) BLE OTA：一问一答的状态机。
 * 命令：opcode(1) + 头长度(2,LE) + 地址(4,LE) [+ 数据长度(2,LE) + 数据]；
 * 应答：result(1) + opcode(1) + length(2) + 内容（取基地址时为 4 字节地址）。
 * 流程：step1 取存储基地址 → 按 4K 逐页擦除 → 按 MTU 分包写入 → 发重启(文件长度 + CRC)。
 */
public class FRKOtaUtil {

    public interface OnSendDataListener {
        void onSendData(int mtu, byte[] data);

        void onOtaResult(boolean success);

        void onProgress(int progress, int all);
    }

    private static final int CMD_GET_STR_BASE = 1;
    private static final int CMD_PAGE_ERASE = 3;
    private static final int CMD_WRITE_DATA = 5;
    private static final int CMD_REBOOT = 9;
    private static final int PAGE_SIZE = 0x1000;
    // 固件校验时跳过文件前 256 字节
    private static final int CRC_SKIP = 256;
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            CRC_TABLE[n] = c;
        }
    }

    private int mtu;
    private int packetSize;
    private byte[] data;
    private OnSendDataListener listener;
    private int baseAddr;
    private int pageCount;
    private int erasedPages;
    private int written;
    private int lastLength;

    public void init(int mtu, byte[] data, OnSendDataListener listener) {
        this.mtu = Math.max(mtu, 23);
        this.packetSize = this.mtu - 3 - 9;
        this.data = data;
        this.listener = listener;
        pageCount = (data.length + PAGE_SIZE - 1) / PAGE_SIZE;
        erasedPages = 0;
        written = 0;
        lastLength = 0;
    }

    /** 通知打开后开始：查询存储基地址 */
    public void step1() {
        if (data == null) return;
        send(header(CMD_GET_STR_BASE, 3, 0, 0));
    }

    /** 设备应答 */
    public void handRevData(byte[] value) {
        if (data == null || value == null || value.length < 2) return;
        if (value[0] != 0) {
            finish(false);
            return;
        }
        switch (value[1] & 0xff) {
            case CMD_GET_STR_BASE:
                if (value.length < 8) {
                    finish(false);
                    return;
                }
                baseAddr = readInt(value, 4);
                erasePage();
                break;
            case CMD_PAGE_ERASE:
                erasedPages++;
                if (erasedPages < pageCount) {
                    erasePage();
                } else {
                    writeNext();
                }
                break;
            case CMD_WRITE_DATA:
                written += lastLength;
                listener.onProgress(written, data.length);
                if (written < data.length) {
                    writeNext();
                } else {
                    reboot();
                }
                break;
            default:
                break;
        }
    }

    public byte[] readUriToBytes(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new FileNotFoundException(String.valueOf(uri));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void erasePage() {
        send(Arrays.copyOf(header(CMD_PAGE_ERASE, 7, baseAddr + erasedPages * PAGE_SIZE, 0), 7));
    }

    private void writeNext() {
        lastLength = Math.min(packetSize, data.length - written);
        byte[] head = header(CMD_WRITE_DATA, 9, baseAddr + written, lastLength);
        byte[] cmd = new byte[head.length + lastLength];
        System.arraycopy(head, 0, cmd, 0, head.length);
        System.arraycopy(data, written, cmd, head.length, lastLength);
        send(cmd);
    }

    /** 写完：发重启命令（文件长度 + CRC），设备校验后切换到新固件 */
    private void reboot() {
        byte[] cmd = new byte[11];
        cmd[0] = CMD_REBOOT;
        cmd[1] = 0x0a;
        writeInt(cmd, 3, data.length);
        writeInt(cmd, 7, crc32(data));
        send(cmd);
        finish(true);
    }

    private void finish(boolean success) {
        OnSendDataListener l = listener;
        data = null;
        if (l != null) l.onOtaResult(success);
    }

    private void send(byte[] cmd) {
        listener.onSendData(mtu, cmd);
    }

    private static byte[] header(int opcode, int length, int addr, int dataLength) {
        byte[] cmd = new byte[9];
        cmd[0] = (byte) opcode;
        cmd[1] = (byte) length;
        writeInt(cmd, 3, addr);
        cmd[7] = (byte) dataLength;
        cmd[8] = (byte) (dataLength >> 8);
        return cmd;
    }

    /** 与固件相同的 CRC 算法（有符号除法取高位），不含前 CRC_SKIP 字节 */
    static int crc32(byte[] bytes) {
        int crc = 0;
        for (int i = CRC_SKIP; i < bytes.length; i++) {
            int high = crc / 256;
            crc = (crc << 8) ^ CRC_TABLE[(high ^ bytes[i]) & 0xff];
        }
        return crc;
    }

    private static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }
}
