/*
 * Decodes a hex climate status string into a flag byte, a fan step, two zone temperatures and two
 * seat bytes with heating and cooling levels. The two-argument constructor decodes everything in
 * one pass. It sends each temperature byte through both parseTemp, for display text, and
 * parseTempI, for an integer. On a null or empty string every field keeps its initial value and
 * only isBle is assigned; setters let callers adjust state afterwards.
 */
package com.dev.lei.mode.event;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;

public class AirStatusEvent {
    private String leftTemp = "无";
    private String rightTemp = "无";
    private int leftTempI = -1;
    private int rightTempI = -1;
    private int seat1HotStep = 0;
    private boolean seat1HotOn = false;
    private int seat1ColdStep = 0;
    private boolean seat1ColdOn = false;
    private int seat2HotStep = 0;
    private boolean seat2HotOn = false;
    private int seat2ColdStep = 0;
    private boolean seat2ColdOn = false;
    private boolean ctrl;
    private boolean cs;
    private boolean windFront;
    private boolean auto;
    private boolean ac;
    private boolean on;
    private int airStep;

    private boolean isBle = false;

    /** 接口返回的空调状态 */
    public AirStatusEvent(String air) {
        this(air, false);
    }

    public AirStatusEvent(String air, boolean isBle) {
        if (!StringUtils.isEmpty(air)) {
            // Appending 28 zero hex digits guarantees at least six bytes even for a short input,
            // so indexes 0 to 5 stay in range; absent bytes read as zero.
            byte[] bytes1 = ConvertUtils.hexString2Bytes(air + "0000000000000000000000000000") ;
            byte b = bytes1[0];
            // Byte 0 flags are bit 0 ctrl, 1 cs, 2 windFront, 3 auto, 6 ac and 7 on; bits 4 and 5
            // are ignored. Sign extension of the byte is harmless because each shift is masked to
            // one bit. Example: 0xC9 sets ctrl, auto, ac and on.
            ctrl = ((int)b & 1) == 1;
            cs = (((int)b >> 1) & 1) == 1;
            windFront = (((int)b >> 2) & 1) == 1;
            auto = (((int)b >> 3) & 1) == 1;
            ac = (((int) b >> 6) & 1) == 1;
            on = (((int)b >> 7) & 1) == 1;
            // Only the low four bits of byte 1 count, so airStep ranges 0 to 15.
            airStep = bytes1[1]&0xf;

            // Masking with 0xff turns the signed byte into 0 to 255, so the 0x7F and 0xFF checks
            // in the parsers can match.
            int left = bytes1[2] & 0xff;
            int right = bytes1[3] & 0xff;
            leftTemp = parseTemp(left);
            rightTemp = parseTemp(right);
            leftTempI = parseTempI(left);
            rightTempI = parseTempI(right);
            int seat1 = bytes1[4] & 0xff;
            int seat2 = bytes1[5] & 0xff;

            // Each seat byte holds the heat step in bits 0 to 2, heat on in bit 3, the cool step
            // in bits 4 to 6 and cool on in bit 7. Example: 0x9B gives heat step 3 on and cool
            // step 1 on.
            seat1HotStep = seat1 & 7;
            seat1HotOn = (seat1 & 8) == 8;
            seat1ColdStep = (seat1 >> 4) & 7;
            seat1ColdOn = (seat1 & 128) == 128;

            seat2HotStep = seat2 & 7;
            seat2HotOn = (seat2 & 8) == 8;
            seat2ColdStep = (seat2 >> 4) & 7;
            seat2ColdOn = (seat2 & 128) == 128;
        }
        // Assigned outside the guard, so the flag is kept even when the status string is empty.
        this.isBle = isBle;
    }

    /**
     * Sentinels are checked first and the range tests can overwrite them; since 0x1E–0x40 is
     * tested before the overlapping 0x3C–0x78, values 0x3C to 0x40 read as half-degrees. Example:
     * 0x2D gives "22.5℃", 0x50 gives (80-32)*5/9 = 26.67, truncated to "26℃". Zero gives "L0",
     * 0x7F "HI", anything else "--".
     */
    private String parseTemp(int data) {
        String msg = "--";
        if (data == 0) {
            msg = "L0";
        }
        if (data == 0x7F) {
            msg = "HI";
        }
        if (data == 0xFF) {
            msg = "--";
        }

        //0x1E ~ 0x40 为摄氏度 = （数值/2 ，保留一位小数）摄氏度
        if (data <= 0x40 && data >= 0x1E) {
            msg = data/2f + "℃";
        } else if (data >= 0x3C && data <= 0x78) {
            // 0x3C ~ 0x78 为华氏度，换算为取整后的摄氏度
            int newData = (int)((data - 32) * 5 / 9D);
            msg = newData + "℃";
        }
        return msg;
    }

    /**
     * Integer counterpart of parseTemp over the same ranges, with half-degree values truncated, so
     * 0x2D gives 22. 0x7F maps to 35, 0xFF to -1, and every other out-of-range value, including 0,
     * to 0.
     */
    private int parseTempI(int data) {
        int temp = 0;
        if (data == 0x7F) {
            temp = 35;
        }else if (data == 0xFF) {
            temp = -1;
        }

        //0x1E ~ 0x40 为摄氏度 = 数值/2 取整
        if (data <= 0x40 && data >= 0x1E) {
            temp = data / 2;
        } else if (data >= 0x3C && data <= 0x78) {
            // 0x3C ~ 0x78 为华氏度，换算为取整后的摄氏度
            int newData = (int)((data - 32) * 5 / 9D);
            temp = newData;
        }
        return temp;
    }

    /**
     * Returns an instance straight from the no-argument constructor, carrying only the field
     * defaults.
     */
    public static AirStatusEvent test() {
        return new AirStatusEvent();
    }

    public AirStatusEvent() {

    }

    public String getRightTemp() {
        return rightTemp;
    }

    public String getLeftTemp() {
        return leftTemp;
    }

    public int getAirStep() {
        return airStep;
    }

    public int getLeftTempI() {
        return leftTempI;
    }

    public int getRightTempI() {
        return rightTempI;
    }

    public int getSeat1ColdStep() {
        return seat1ColdStep;
    }

    public int getSeat1HotStep() {
        return seat1HotStep;
    }

    public int getSeat2HotStep() {
        return seat2HotStep;
    }

    public int getSeat2ColdStep() {
        return seat2ColdStep;
    }

    public boolean isOn() {
        return on;
    }

    public boolean isAc() {
        return ac;
    }

    public boolean isCtrl() {
        return ctrl;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAirStep(int airStep) {
        this.airStep = airStep;
    }

    public void setLeftTemp(String leftTemp) {
        this.leftTemp = leftTemp;
    }

    public void setLeftTempI(int leftTempI) {
        this.leftTempI = leftTempI;
    }

    public void setRightTempI(int rightTempI) {
        this.rightTempI = rightTempI;
    }

    public void setBle(boolean ble) {
        isBle = ble;
    }

    public void setCs(boolean cs) {
        this.cs = cs;
    }

    public boolean isCs() {
        return cs;
    }

    public void setSeat1ColdOn(boolean seat1ColdOn) {
        this.seat1ColdOn = seat1ColdOn;
    }

    public void setSeat2ColdOn(boolean seat2ColdOn) {
        this.seat2ColdOn = seat2ColdOn;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setAc(boolean ac) {
        this.ac = ac;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setRightTemp(String rightTemp) {
        this.rightTemp = rightTemp;
    }

    public void setSeat1ColdStep(int seat1ColdStep) {
        this.seat1ColdStep = seat1ColdStep;
    }

    public void setSeat1HotOn(boolean seat1HotOn) {
        this.seat1HotOn = seat1HotOn;
    }

    public void setSeat1HotStep(int seat1HotStep) {
        this.seat1HotStep = seat1HotStep;
    }

    public void setSeat2ColdStep(int seat2ColdStep) {
        this.seat2ColdStep = seat2ColdStep;
    }

    public void setSeat2HotOn(boolean seat2HotOn) {
        this.seat2HotOn = seat2HotOn;
    }

    public void setSeat2HotStep(int seat2HotStep) {
        this.seat2HotStep = seat2HotStep;
    }

    public boolean isBle() {
        return isBle;
    }

    public boolean isSeat1ColdOn() {
        return seat1ColdOn;
    }

    public boolean isSeat1HotOn() {
        return seat1HotOn;
    }

    public boolean isSeat2ColdOn() {
        return seat2ColdOn;
    }

    public boolean isSeat2HotOn() {
        return seat2HotOn;
    }

    public boolean isWindFront() {
        return windFront;
    }

    public void setWindFront(boolean windFront) {
        this.windFront = windFront;
    }

    @Override
    public String toString() {
        // Prints only the text temperatures, fan step and the on, ac, cs, auto and ctrl flags;
        // seat, windFront and isBle state are left out.
        return "{"
                + "左温度='" + leftTemp + '\''
                + ", 右温度='" + rightTemp + '\''
                + ", 风档位=" + airStep
                + ", 空调开关=" + on
                + ", 空调AC=" + ac
                + ", MAX_FRONT=" + cs
                + ", AUTO=" + auto
                + ", 使能=" + ctrl
                + '}';
    }
}
