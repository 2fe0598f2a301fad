/*
 * Sends a file to a device in 128-byte CRC-checked packets, driven by replies that arrive as hex
 * strings through onUartData. sendFile opens the file and turns sending on 500 ms later. A
 * START_CRC reply then sends packet 0, each ACK sends the next packet and a NAK resends the last.
 * Once the file is exhausted, EOT ends the transfer. Subclasses supply the transport, user
 * messages and logging.
 */
package com.dev.lei.operate;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.operate.ymodem.CrcCalculator;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Ymodem发送文件
 */
public abstract class YmodemSender {
    protected static final String SOH = "01";
    protected static final String EOT = "04";
    protected static final String ACK = "06";
    protected static final String NAK = "15";
    protected static final String CAN = "18";
    protected static final String START_CRC = "43";
    protected static final byte CTRL_Z = 0x1A;

    private static CrcCalculator crcCalculator = new CrcCalculator();

    protected byte[] packetBuffer = new byte[128];
    private int packetIndex = 0;
    private DataInputStream fileStream;
    private String lastFrame = "";
    private boolean sending;

    private boolean finished = false;

    private Handler handler = new Handler(Looper.getMainLooper());


    public abstract void showMessage(String message, boolean finish);


    public abstract void log(String msg);

    public abstract void sendFrame(String data);


    public void setSending(boolean sending) {
        this.sending = sending;
    }

    private String crcHex() {
        int crcValue = (int) crcCalculator.calculate(packetBuffer);
        // Keeps the low 16 bits, high byte first, so a CRC of 0x1234 yields the hex text 1234.
        byte[] crcBytes = {(byte) ((crcValue >> 8) & 0xFF), (byte) (crcValue & 0xFF)};
        return ConvertUtils.bytes2HexString(crcBytes);
    }

    private String nextPacket() throws IOException {
        String packetHex = EOT;
        int bytesRead = fileStream.read(packetBuffer);
        if (bytesRead != -1) {
            // A short final read is padded with CTRL_Z, so 100 bytes read leaves positions 100 to
            // 127 set to 0x1A; the CRC covers the padded buffer.
            if (bytesRead < packetBuffer.length) {
                Arrays.fill(packetBuffer, bytesRead, packetBuffer.length, CTRL_Z);
            }
            // The block number is the index modulo 256, followed by its bitwise complement, so
            // index 1 gives 01 FE and index 256 wraps to 00 FF.
            byte blockNum = (byte) (packetIndex & 0xFF);
            byte blockCompNum = (byte) (~blockNum); // Complement
            // Each data frame is 266 hex characters: 2 for SOH, 4 for the block pair, 256 for data
            // and 4 for the CRC.
            packetHex = SOH + ConvertUtils.bytes2HexString(new byte[]{blockNum, blockCompNum}) +
                    ConvertUtils.bytes2HexString(packetBuffer) + crcHex();

            LogUtils.e("getPackageDataHex:" + packetHex);
        }
        packetIndex++;
        return packetHex;
    }

    public void onUartData(String rxData) {
        if (sending) {
            try {
                if (NAK.equals(rxData)) {
                    // lastFrame is empty only before the first packet of a transfer, so a NAK at
                    // that point sends a first packet rather than an empty frame.
                    if (lastFrame.isEmpty()) {
                        lastFrame = nextPacket();
                    }
                    sendFrame(lastFrame);
                    showMessage("重发下载:" + packetIndex, false);

                } else if (ACK.equals(rxData)) {
                    lastFrame = nextPacket();
                    sendFrame(lastFrame);
                    // nextPacket returns the bare EOT string only when read hits -1, so this
                    // comparison detects the end of the file.
                    if (EOT.equals(lastFrame)) {
                        sending = false;
                        showMessage("下载完成", true);
                    } else {
                        showMessage("下载:" + packetIndex, false);
                    }

                } else if (CAN.equals(rxData)) {
                    sending = false;
                    log("收到停止传输指令");
                    showMessage("CAN停止传输", false);

                } else if (START_CRC.equals(rxData)) {
                    // Restarts the numbering and reads the next chunk from the current stream
                    // position; the file is not rewound.
                    packetIndex = 0;
                    lastFrame = nextPacket();
                    sendFrame(lastFrame);
                }
            } catch (Exception e) {
                sending = false;
                e.printStackTrace();
                LogUtils.e("更新失败 onUartData");
            }
        } else {
            if (NAK.equals(rxData)) {
                sendFrame(CAN);
                packetIndex = 0;
            }
        }
    }

    private void startSending() {
        this.sending = true;
    }

    public void sendFile(String path) {

        try {
            fileStream = new DataInputStream(new FileInputStream(path));
            packetIndex = 0;
            lastFrame = "";
            log("startSendFile");
            // Sending is switched on 500 ms later on the main looper, so replies that arrive
            // before then take the not-sending branch.
            handler.postDelayed(YmodemSender.this::startSending, 500);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            log("FileNotFoundException");
        }
    }
}
