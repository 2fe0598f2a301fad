package com.dev.lei.operate.ymodem;

/**
 * CRC-16/XMODEM（多项式 0x1021，初值 0），XModem/YModem 数据块校验用
 */
public class CrcCalculator {

    public long calculate(byte[] data) {
        return calculate(data, 0, data.length);
    }

    public long calculate(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
