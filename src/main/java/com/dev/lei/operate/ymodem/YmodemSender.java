package com.dev.lei.operate.ymodem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * YModem(CRC-16) 文件发送：0块(文件名+大小) -> 128字节数据块 -> EOT -> 空0块。
 * 数据经 listener.onDataReady 发出，接收方的应答由 onReceive 送入。
 */
public class YmodemSender {
    private static final byte SOH = 0x01;
    private static final byte EOT = 0x04;
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;
    private static final byte CAN = 0x18;
    private static final byte CRC_C = 0x43;
    private static final byte CPMEOF = 0x1A;
    private static final int BLOCK = 128;
    private static final long TIMEOUT = 5000;
    private static final int MAX_RETRY = 5;

    // 状态
    private static final int IDLE = 0, WAIT_START = 1, HEADER = 2, WAIT_DATA = 3, DATA = 4,
            EOT_1 = 5, EOT_2 = 6, WAIT_END = 7, END = 8;

    private final Context context;
    private final String filePath;
    private final String fileName;
    private final String header;
    private final YmodemListener listener;
    private final CrcCalculator crc = new CrcCalculator();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = this::onTimeout;

    private byte[] fileData;
    private int state = IDLE;
    private int blockNo;
    private int offset;
    private byte[] lastPacket;
    private int retry;

    private YmodemSender(Builder b) {
        context = b.context;
        filePath = b.filePath;
        fileName = b.fileName;
        header = b.header == null ? "" : b.header;
        listener = b.listener;
    }

    /** 读取文件并等待接收方的 'C' */
    public void start() {
        fileData = readFile();
        if (fileData == null) {
            fail("file not found: " + filePath);
            return;
        }
        blockNo = 0;
        offset = 0;
        retry = 0;
        state = WAIT_START;
        handler.removeCallbacks(timeoutTask);
    }

    public void onReceive(byte[] data) {
        if (data == null) {
            return;
        }
        for (byte b : data) {
            if (state == IDLE) {
                return;
            }
            handle(b);
        }
    }

    public void cancel() {
        handler.removeCallbacks(timeoutTask);
        if (state != IDLE && state != WAIT_START) {
            listener.onDataReady(new byte[]{CAN, CAN});
        }
        state = IDLE;
    }

    private void handle(byte b) {
        if (b == CAN) {
            fail("canceled by receiver");
            return;
        }
        switch (state) {
            case WAIT_START:
                if (b == CRC_C) {
                    state = HEADER;
                    send(headerBlock());
                }
                break;
            case HEADER:
                if (b == ACK) {
                    state = WAIT_DATA;
                    handler.removeCallbacks(timeoutTask);
                } else if (b == NAK) {
                    resend();
                }
                break;
            case WAIT_DATA:
                if (b == CRC_C) {
                    state = DATA;
                    sendNextBlock();
                }
                break;
            case DATA:
                if (b == ACK) {
                    offset = Math.min(offset + BLOCK, fileData.length);
                    listener.onProgress(offset, fileData.length);
                    sendNextBlock();
                } else if (b == NAK) {
                    resend();
                }
                break;
            case EOT_1:
                if (b == NAK) {
                    state = EOT_2;
                    send(new byte[]{EOT});
                } else if (b == ACK) {
                    state = WAIT_END;
                    handler.removeCallbacks(timeoutTask);
                }
                break;
            case EOT_2:
                if (b == ACK) {
                    state = WAIT_END;
                    handler.removeCallbacks(timeoutTask);
                } else if (b == NAK) {
                    resend();
                }
                break;
            case WAIT_END:
                if (b == CRC_C) {
                    state = END;
                    send(block(0, new byte[0]));
                }
                break;
            case END:
                if (b == ACK) {
                    handler.removeCallbacks(timeoutTask);
                    state = IDLE;
                    listener.onSuccess();
                    listener.onComplete();
                } else if (b == NAK) {
                    resend();
                }
                break;
            default:
                break;
        }
    }

    private void sendNextBlock() {
        if (offset >= fileData.length) {
            state = EOT_1;
            send(new byte[]{EOT});
            return;
        }
        blockNo++;
        int len = Math.min(BLOCK, fileData.length - offset);
        send(block(blockNo, Arrays.copyOfRange(fileData, offset, offset + len)));
    }

    /** 0块：文件名\0 大小[ 附加信息]\0 */
    private byte[] headerBlock() {
        String info = fileName + "\0" + fileData.length + (header.isEmpty() ? "" : " " + header) + "\0";
        byte[] bytes = info.getBytes(StandardCharsets.UTF_8);
        return block(0, Arrays.copyOf(bytes, Math.min(bytes.length, BLOCK)));
    }

    /** SOH 块号 ~块号 128字节数据 CRC高 CRC低；0块补0，数据块补 0x1A */
    private byte[] block(int no, byte[] data) {
        byte[] packet = new byte[3 + BLOCK + 2];
        packet[0] = SOH;
        packet[1] = (byte) no;
        packet[2] = (byte) ~no;
        Arrays.fill(packet, 3, 3 + BLOCK, no == 0 ? 0 : CPMEOF);
        System.arraycopy(data, 0, packet, 3, data.length);
        int c = (int) crc.calculate(packet, 3, BLOCK);
        packet[3 + BLOCK] = (byte) (c >> 8);
        packet[4 + BLOCK] = (byte) c;
        return packet;
    }

    private void send(byte[] packet) {
        lastPacket = packet;
        retry = 0;
        listener.onDataReady(packet);
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, TIMEOUT);
    }

    private void resend() {
        if (++retry > MAX_RETRY) {
            fail("too many retries");
            return;
        }
        listener.onDataReady(lastPacket);
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, TIMEOUT);
    }

    private void onTimeout() {
        if (state != IDLE && lastPacket != null) {
            resend();
        }
    }

    private void fail(String reason) {
        handler.removeCallbacks(timeoutTask);
        state = IDLE;
        listener.onFailed(reason);
    }

    private byte[] readFile() {
        if (filePath == null) {
            return null;
        }
        if (filePath.startsWith("assets://") && context != null) {
            try {
                return ConvertUtils.inputStream2Bytes(context.getAssets().open(filePath.substring("assets://".length())));
            } catch (IOException e) {
                return null;
            }
        }
        return FileIOUtils.readFile2BytesByChannel(filePath);
    }

    public static class Builder {
        private Context context;
        private String filePath;
        private String fileName;
        private String header;
        private YmodemListener listener;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /** 0块中文件大小之后的附加信息，可为空 */
        public Builder header(String header) {
            this.header = header;
            return this;
        }

        public Builder listener(YmodemListener listener) {
            this.listener = listener;
            return this;
        }

        public YmodemSender build() {
            return new YmodemSender(this);
        }
    }
}
