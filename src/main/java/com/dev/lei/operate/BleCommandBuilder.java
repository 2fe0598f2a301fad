package com.dev.lei.operate;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * 控制盒24(CYDZ)的指令帧：26 00 07 | 功能 | 参数 | 00 00 00 | 校验1 | 校验2 | FF。
 * 校验取自已知帧 2600070100000000FB03FF(锁车) / 2600070101000000FC05FF(解锁)：
 * s = 功能..第7字节之和，校验1 = s - 6，校验2 = 2s + 1（均取低8位）。
 * 功能01为按键，参数为键码；功能00为状态查询（应答 260007 00/0A 状态帧）。
 */
public class BleCommandBuilder {
    private static final int FUNC_QUERY = 0x00;
    private static final int FUNC_KEY = 0x01;
    // 键码
    private static final int KEY_LOCK = 0x00;
    private static final int KEY_UNLOCK = 0x01;
    private static final int KEY_START = 0x02;
    private static final int KEY_STOP = 0x03;
    private static final int KEY_TRUNK = 0x04;
    private static final int KEY_FIND = 0x05;

    private static final BleCommandBuilder INSTANCE = new BleCommandBuilder();

    private BleCommandBuilder() {
    }

    public static BleCommandBuilder getInstance() {
        return INSTANCE;
    }

    /** 解锁 (240308) */
    public String buildSecondaryCommand() {
        return frame(FUNC_KEY, KEY_UNLOCK);
    }

    /** 锁车 (240408) */
    public String buildResetCommand() {
        return frame(FUNC_KEY, KEY_LOCK);
    }

    /** 启动 (240108) */
    public String buildStartTimeCommand() {
        return frame(FUNC_KEY, KEY_START);
    }

    /** 熄火 (240208) */
    public String buildBaseCommand() {
        return frame(FUNC_KEY, KEY_STOP);
    }

    /** 尾箱 (240508) */
    public String buildFlagCommand() {
        return frame(FUNC_KEY, KEY_TRUNK);
    }

    /** 寻车 (240608) */
    public String buildModeCommand() {
        return frame(FUNC_KEY, KEY_FIND);
    }

    /** 连接后/收到 26000706 时查询状态 */
    public String buildHeartbeatCommand() {
        return frame(FUNC_QUERY, 0x00);
    }

    private static String frame(int func, int arg) {
        byte[] b = {0x26, 0x00, 0x07, (byte) func, (byte) arg, 0, 0, 0, 0, 0, (byte) 0xFF};
        int s = 0;
        for (int i = 3; i < 8; i++) {
            s += b[i] & 0xFF;
        }
        b[8] = (byte) (s - 6);
        b[9] = (byte) (2 * s + 1);
        return ConvertUtils.bytes2HexString(b);
    }
}
