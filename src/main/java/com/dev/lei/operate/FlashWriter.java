package com.dev.lei.operate;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.dev.lei.operate.ymodem.CrcCalculator;

import java.util.Arrays;

/**
 * 钥匙固件烧写：XModem 发送（128字节块，接收方发 'C' 用 CRC-16，发 NAK 用累加和）。
 * 数据以 hex 经 onSendData 发出，接收方应答的 hex 由 onReply 送入。
 */
public abstract class FlashWriter {
    private static final int SOH = 0x01;
    private static final int EOT = 0x04;
    private static final int ACK = 0x06;
    private static final int NAK = 0x15;
    private static final int CAN = 0x18;
    private static final int CRC_C = 0x43;
    private static final int BLOCK = 128;

    private final CrcCalculator crcCalculator = new CrcCalculator();
    private byte[] data;
    private boolean ready;
    private boolean started;
    private boolean useCrc;
    private boolean eotSent;
    private int offset;
    private String lastFrame = "";

    public abstract void onSendData(String cmd);

    public abstract void onWriteProgress(String progress, boolean isFinished);

    public abstract void onWriteError(String err);

    /** false 时停止处理应答（如重新连接） */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** 读取固件，等待接收方的 'C' 或 NAK 开始 */
    public void startWrite(String path) {
        data = FileIOUtils.readFile2BytesByChannel(path);
        if (data == null || data.length == 0) {
            ready = false;
            onWriteError("读取文件失败");
            return;
        }
        offset = 0;
        started = false;
        eotSent = false;
        lastFrame = "";
        ready = true;
    }

    public void onReply(String hex) {
        byte[] reply = ConvertUtils.hexString2Bytes(hex);
        if (!ready || reply == null || reply.length == 0) {
            return;
        }
        int b = reply[0] & 0xFF;
        if (b == CAN) {
            ready = false;
            onWriteError("接收方取消");
        } else if (!started) {
            if (b == CRC_C || b == NAK) {
                started = true;
                useCrc = b == CRC_C;
                sendBlock();
            }
        } else if (b == NAK) {
            onSendData(lastFrame);
        } else if (b == ACK) {
            if (eotSent) {
                ready = false;
                onWriteProgress(total() + "/" + total(), true);
                return;
            }
            offset += BLOCK;
            onWriteProgress(Math.min(offset / BLOCK, total()) + "/" + total(), false);
            sendBlock();
        }
    }

    private int total() {
        return (data.length + BLOCK - 1) / BLOCK;
    }

    private void sendBlock() {
        if (offset >= data.length) {
            eotSent = true;
            lastFrame = ConvertUtils.bytes2HexString(new byte[]{EOT});
            onSendData(lastFrame);
            return;
        }
        int no = offset / BLOCK + 1;
        byte[] payload = new byte[BLOCK];
        Arrays.fill(payload, (byte) 0x1A);
        System.arraycopy(data, offset, payload, 0, Math.min(BLOCK, data.length - offset));
        byte[] check;
        if (useCrc) {
            int crc = (int) crcCalculator.calculate(payload);
            check = new byte[]{(byte) (crc >> 8), (byte) crc};
        } else {
            int sum = 0;
            for (byte p : payload) {
                sum += p & 0xFF;
            }
            check = new byte[]{(byte) sum};
        }
        lastFrame = ConvertUtils.bytes2HexString(new byte[]{SOH, (byte) no, (byte) ~no})
                + ConvertUtils.bytes2HexString(payload) + ConvertUtils.bytes2HexString(check);
        onSendData(lastFrame);
    }
}
