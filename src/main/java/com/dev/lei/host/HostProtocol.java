package com.dev.lei.host;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * 钥匙匹配主机指令包，布局与 CarKeyCmdParser 解析的应答帧相同：
 * AA55 | 00 | 指令 0F00 | 0x10|长度高4位, 长度低8位 | 编号 0000 | 数据 | 前面所有字节的异或
 */
public class HostProtocol {
    private static final String HEAD = "AA5500";
    private static final String CMD_HOST = "0F00";

    /** data 为数据区 hex，可为空；返回的包由调用方再加长度和帧尾发出 */
    public static String buildPacket(String data) {
        String body = data == null ? "" : data;
        int len = body.length() / 2;
        String packet = HEAD + CMD_HOST
                + ConvertUtils.bytes2HexString(new byte[]{(byte) (0x10 | (len >> 8 & 0x0F)), (byte) len})
                + "0000" + body;
        byte[] bytes = ConvertUtils.hexString2Bytes(packet);
        byte xor = 0;
        for (byte b : bytes) {
            xor ^= b;
        }
        return packet + ConvertUtils.bytes2HexString(new byte[]{xor});
    }
}
