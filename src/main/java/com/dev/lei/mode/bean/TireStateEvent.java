/*
 * Decodes a tire status hex string into four pressures plus alarm and validity flags, held in
 * public fields. All decoding happens in the constructor; empty input, or input shorter than 10
 * characters, leaves every field at 0 or false.
 */
package com.dev.lei.mode.bean;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;

public class TireStateEvent {
    /**
     * pressL1 : 0       位置0：左1胎压
     * pressR1 : 0       位置1：右1胎压
     * pressL2 : 0       位置2：左2胎压
     * pressR2 : 0       位置3：右2胎压
     * alarmL1 : false   位置4：bit0：左1报警标志
     * alarmR1 : false   位置4：bit2：右1报警标志
     * alarmL2 : false   位置4：bit3：左2报警标志
     * alarmR2 : false   位置4：bit4：右2报警标志
     * pressAvailable : false    位置4：bit5：胎压有效标志
     */
    public float pressL1 = 0;
    public float pressL2 = 0;

    public float pressR1 = 0;
    public float pressR2 = 0;

    public boolean alarmL1 = false;
    public boolean alarmL2 = false;

    public boolean alarmR1 = false;
    public boolean alarmR2 = false;

    public boolean pressAvailable = false;


    /**
     * 解析胎压十六进制字符串，胎压值精度0.1
     *
     * @param tirePress 十六进制字符串，至少10个字符
     */
    public TireStateEvent(String tirePress) {
        // Ten hex characters make up the five bytes read below; shorter input returns with the
        // defaults.
        if (StringUtils.isEmpty(tirePress) || tirePress.length() < 10) return;
        // Each two hex characters become one byte, so index 4 is the fifth pair.
        byte[] tempData = ConvertUtils.hexString2Bytes(tirePress);
        // Tenths of a unit; a byte of 0x19 gives 2.5.
        pressL1 = tempData[0] / 10.0f;
        pressR1 = tempData[1] / 10.0f;
        pressL2 = tempData[2] / 10.0f;
        pressR2 = tempData[3] / 10.0f;

        // Flags are read from byte 4 at bits 0, 2, 3, 4 and 5; a byte of 0x21 sets alarmL1 and
        // pressAvailable.
        alarmL1 = ((tempData[4] >> 0) & 0x01) == 1;
       alarmR1 = ((tempData[4] >> 2) & 0x01) == 1;
        alarmL2 = ((tempData[4] >> 3) & 0x01) == 1;
        alarmR2 = ((tempData[4] >> 4) & 0x01) == 1;

        pressAvailable = ((tempData[4] >> 5) & 0x01) == 1;

    }

}
