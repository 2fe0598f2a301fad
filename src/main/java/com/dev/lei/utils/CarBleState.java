/*
 * Turns raw Bluetooth status packets from several vehicle protocols into one set of door, lock,
 * tailbox, lamp and engine flags, mostly by testing single bits at fixed byte offsets through
 * isBitSet. Most parsers return a fresh object whose unset flags are false. parseKMSEn,
 * parseTLDA2, parseASD and parseKCState instead edit and return the shared static mLastStat, which
 * parseTLDA1 replaces and resetState renews. Partial updates thus build on the last snapshot, and
 * every holder of that instance sees later changes.
 */
package com.dev.lei.utils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;

import java.io.Serializable;

/**
 * 车辆状态类
 */
public class CarBleState implements Serializable {
    
    public boolean isTailbox;        // 车尾箱打开
    public boolean isLock;           // 车锁定
    public boolean isFrontLamp;      // 车灯亮

    public boolean isEngine;         // 引擎启动
    public boolean isLeftFrontDoor;  // 左前车门打开
    public boolean isRightFrontDoor; // 右前车门打开
    public boolean isLeftRearDoor;   // 左后车门打开
    public boolean isRightRearDoor;  // 右后车门打开

    public boolean sound;         // 音响
    public boolean remoteStart;             // 远程启动
    public boolean xcLock;  // 寻车锁
    public boolean gsWindow;    // 车窗
    /**
     * With engineStartTime below, set only by parseQDW from two bits of one byte, so both range 0
     * to 3.
     */
    public int engineTime;   // 发动机运行时间
    public int engineStartTime; // 发动机启动参数
    public boolean acc;              // ACC

    public boolean lightFlash;       // 闪灯


    /**
     * Bit 0 is the least significant bit; sign extension leaves bits 0 to 7 intact, so 0xA0
     * reports bits 5 and 7.
     */
    private static boolean isBitSet(byte data, int bitIndex) {
        return (data & (1 << bitIndex)) != 0;
    }

    /**
     * Least significant bit first: 0x81 gives array[0] and array[7] true.
     */
    public static boolean[] getByteBooleanArray(byte data) {
        boolean[] array = new boolean[8];
        int unsignedData = data & 0xFF;

        for (int i = 0; i < array.length; i++) {
            array[i] = (unsignedData & 0x01) == 0x01;
            unsignedData >>= 1;
        }
        return array;
    }

    /**
     * Same layout as parse51 (bytes 3 to 6, so at least 7 bytes) except the lock rule: only bit 0
     * of byte 6 counts here.
     */
    public static CarBleState parse51QB(byte[] rawData) {
        CarBleState carState = new CarBleState();

        byte data1 = rawData[3];
        byte data2 = rawData[4];
        byte data3 = rawData[5];
        byte data4 = rawData[6];

        // data1
        carState.isTailbox = isBitSet(data1, 1);
        carState.isLock = isBitSet(data4, 0);

        // data3
        carState.isFrontLamp = isBitSet(data3, 0);
        carState.isEngine = isBitSet(data3, 3);

        // data2
        carState.isRightRearDoor = isBitSet(data2, 0);
        // Byte 4 maps right rear, left rear, right front, left front from bit 0 up; 0x0C means
        // both front doors open.
        carState.isLeftRearDoor = isBitSet(data2, 1);
        carState.isRightFrontDoor = isBitSet(data2, 2);
        carState.isLeftFrontDoor = isBitSet(data2, 3);

        return carState;
    }

    /**
     * 解析数据
     * @param rawData 车辆状态数据
     * @return 车辆状态
     */
    public static CarBleState parse51(byte[] rawData) {
        CarBleState carState = new CarBleState();

        byte data1 = rawData[3];
        byte data2 = rawData[4];
        byte data3 = rawData[5];
        byte data4 = rawData[6];

        // data1
        carState.isTailbox = isBitSet(data1, 1);
        // Either source means locked: byte 3 = 0x20 alone or byte 6 = 0x01 alone gives true.
        carState.isLock = isBitSet(data1, 5) || isBitSet(data4, 0);

        // data3
        carState.isFrontLamp = isBitSet(data3, 0);
        carState.isEngine = isBitSet(data3, 3);

        // data2
        carState.isRightRearDoor = isBitSet(data2, 0);
        carState.isLeftRearDoor = isBitSet(data2, 1);
        carState.isRightFrontDoor = isBitSet(data2, 2);
        carState.isLeftFrontDoor = isBitSet(data2, 3);

        return carState;
    }

    /**
     * 解析数据
     * @param rawData 车辆状态数据
     * @return 车辆状态
     */
    public static CarBleState parseXBMW(byte[] rawData) {
        // Status starts at byte 0 here; lock is inverted, so bit 5 of byte 0 clear means locked.
        CarBleState carState = new CarBleState();

        byte data1 = rawData[0];
        byte data2 = rawData[1];
        byte data3 = rawData[2];

        // data1
        carState.isLock = !isBitSet(data1, 5);

        // data2
        carState.isTailbox = isBitSet(data2, 4);
        carState.isFrontLamp = isBitSet(data2, 6);
        carState.isRightRearDoor = isBitSet(data2, 3);
        carState.isLeftRearDoor = isBitSet(data2, 2);
        carState.isRightFrontDoor = isBitSet(data2, 1);
        carState.isLeftFrontDoor = isBitSet(data2, 0);

        // data3
        carState.isEngine = isBitSet(data3, 4);

        return carState;
    }

    /**
     * 解析数据
     * @param rawData 车辆状态数据
     * @return 车辆状态
     */
    public static CarBleState parseAW(byte[] rawData) {
        CarBleState carState = new CarBleState();

        byte data3 = rawData[2];
        byte data4 = rawData[3];

        carState.isTailbox = isBitSet(data4, 5);
        // Locked if bit 6 or bit 1 of byte 3 is set; parseQB keeps this layout but tests bit 1
        // alone.
        carState.isLock = isBitSet(data4, 6) || isBitSet(data4, 1);
        carState.isFrontLamp = isBitSet(data4, 7);
        carState.isEngine = isBitSet(data3, 2);
        carState.isRightRearDoor = isBitSet(data3, 4);
        carState.isLeftRearDoor = isBitSet(data3, 5);
        carState.isRightFrontDoor = isBitSet(data3, 6);
        carState.isLeftFrontDoor = isBitSet(data3, 7);

        return carState;
    }

    /**
     * 解析数据
     * @param rawData 车辆状态数据
     * @return 车辆状态
     */
    public static CarBleState parseQB(byte[] rawData) {
        // Same offsets as parseAW; with lock from bit 1 only, byte 3 = 0x40 reads unlocked here.
        CarBleState carState = new CarBleState();

        byte data3 = rawData[2];
        byte data4 = rawData[3];

        carState.isTailbox = isBitSet(data4, 5);
        carState.isLock = isBitSet(data4, 1);
        carState.isFrontLamp = isBitSet(data4, 7);
        carState.isEngine = isBitSet(data3, 2);
        carState.isRightRearDoor = isBitSet(data3, 4);
        carState.isLeftRearDoor = isBitSet(data3, 5);
        carState.isRightFrontDoor = isBitSet(data3, 6);
        carState.isLeftFrontDoor = isBitSet(data3, 7);

        return carState;
    }

    /**
     * Edits the shared mLastStat and needs at least 13 bytes; the lamp is never touched, so it
     * keeps any earlier value.
     */
    public static CarBleState parseKMSEn(byte[] rawData) {
        if (mLastStat == null) {
            mLastStat = new CarBleState();
        }
        CarBleState carState = mLastStat;

        byte data8 = rawData[8];
        byte data9 = rawData[9];
        // Doors update only when byte 8's low nibble is 0x0E: 0x3E updates them, 0x3F keeps the
        // previous door values.
        boolean isLeft = (data8 & 0x0F) == 0x0E;
        byte data12 = rawData[12];

        carState.isTailbox = isBitSet(data9, 5);
        carState.isLock = isBitSet(data9, 7);
        carState.isEngine = isBitSet(data9, 2);
        if (isLeft) {
            // Front doors run right then left (bits 0, 1), rear doors left then right (bits 2, 3).
            carState.isLeftRearDoor = isBitSet(data12, 2);
            carState.isRightRearDoor = isBitSet(data12, 3);
            carState.isLeftFrontDoor = isBitSet(data12, 1);
            carState.isRightFrontDoor = isBitSet(data12, 0);
        }

        return carState;
    }

    public static CarBleState parseQDW(byte[] rawData){
        CarBleState state = new CarBleState();
        // All three bytes are read before any flag is set, so an input shorter than 7 bytes is
        // caught here and returns an all-default state.
        try {
            // 锁车及车门等状态
            byte data4 = rawData[4];
            // 寻车 闪灯 车窗 等状态
            byte data5 = rawData[5];
            byte data6 = rawData[6];

            state.isLock = isBitSet(data4, 6);
            // Bit 5 of byte 4 drives all four door flags, so no single door can be told apart.
            state.isRightRearDoor = isBitSet(data4, 5);
            state.isRightFrontDoor = isBitSet(data4, 5);
            state.isLeftRearDoor = isBitSet(data4, 5);
            state.isLeftFrontDoor = isBitSet(data4, 5);
            state.isTailbox = isBitSet(data4, 0);
            state.lightFlash = isBitSet(data5, 4);
            state.isEngine = isBitSet(data4, 4) || isBitSet(data4, 3);
            state.sound = isBitSet(data5, 5);
            state.remoteStart = isBitSet(data5, 6);
            state.xcLock = isBitSet(data5, 3);
            state.gsWindow = isBitSet(data5, 2);
            state.engineTime = data5 & 0B00000011;
            // The mask keeps only original bits 7 and 6 despite sign extension: 0xC1 yields 3 and
            // also sets acc through bit 0.
            state.engineStartTime = (data6 >>> 6)  & 0B00000011;
            state.acc = isBitSet(data6,0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return state;
    }

    public static CarBleState parseCYDZ(byte[] rawData) {
        CarBleState carState = new CarBleState();

        byte data4 = rawData[4];
        byte data5 = rawData[5];

        // Byte 4 is an enumerated code, not bits: unlisted codes such as 0x05 leave lock and
        // engine false, 0x09 sets only the lock, 0x0A means locked and running.
        if (data4 == 0x01) {
            carState.isLock = false;
            carState.isEngine = true;
        } else if (data4 == 0x02) {
            carState.isLock = false;
            carState.isEngine = false;
        } else if (data4 == 0x03) {
            carState.isLock = false;
            carState.isEngine = false;
        } else if (data4 == 0x04) {
            carState.isLock = false;
            carState.isEngine = false;
        } else if (data4 == 0x06) {
            carState.isLock = true;
            carState.isEngine = false;
        } else if (data4 == 0x07) {
            carState.isLock = true;
            carState.isEngine = false;
        } else if (data4 == 0x09) {
            carState.isLock = false;
        } else if (data4 == 0x0A) {
            carState.isLock = true;
            carState.isEngine = true;
        }
        carState.isTailbox = isBitSet(data5, 4);
        carState.isLeftFrontDoor = isBitSet(data5, 0);
        carState.isRightFrontDoor = isBitSet(data5, 1);
        carState.isLeftRearDoor = isBitSet(data5, 2);
        carState.isRightRearDoor = isBitSet(data5, 3);

        return carState;
    }

    /**
     * Shared by the parsers that report changes piecemeal; created on first use, replaced by
     * parseTLDA1 and resetState.
     */
    private static CarBleState mLastStat;

    /**
     * 解析数据
     *
     * @param rawData 车辆状态数据
     * @return 车辆状态
     */
    public static CarBleState parseTLDA2(byte[] rawData) {
        // Each packet reports one item: byte 3 selects it, and byte 4 equal to 0x01 sets it while
        // anything else clears it; other items keep their values from the shared state.
        if (mLastStat == null) {
            mLastStat = new CarBleState();
        }
        CarBleState carState = mLastStat;

        byte data3 = rawData[3];
        byte data4 = rawData[4];

        // Selectors 0x06 and 0x20 both write the lock; unlisted ones change nothing. Example: 0x02
        // then 0x01 marks only the right front door open.
        switch (data3) {
            case 0x00:
                carState.isLeftFrontDoor = data4 == 0X01;
                break;
            case 0x01:
                carState.isLeftRearDoor = data4 == 0X01;
                break;
            case 0x02:
                carState.isRightFrontDoor = data4 == 0X01;
                break;
            case 0x03:
                carState.isRightRearDoor = data4 == 0X01;
                break;
            case 0x04:
                carState.isTailbox = data4 == 0X01;
                break;
            case 0x06:
                carState.isLock = data4 == 0X01;
                break;
            case 0x10:
                carState.isFrontLamp = data4 == 0X01;
                break;
            case 0x19:
                carState.isEngine = data4 == 0X01;
                break;
            case 0x20:
                carState.isLock = data4 == 0X01;
                break;
        }

        return carState;
    }


    /**
     * 解析数据
     *
     * @param rawData 车辆状态数据
     * @return 车辆状态
     */
    public static CarBleState parseTLDA1(byte[] rawData) {
        // Needs at least 8 bytes; lock is true if byte 3 bit 6 or byte 7 bit 1 is set.
        byte data3 = rawData[3];
        byte data5 = rawData[5];
        byte data6 = rawData[6];
        byte data7 = rawData[7];

        CarBleState carState = new CarBleState();

        carState.isTailbox = isBitSet(data3, 4);
        carState.isLock = isBitSet(data3, 6) || isBitSet(data7, 1);
        carState.isFrontLamp = isBitSet(data5, 0);
        carState.isEngine = isBitSet(data6, 1);
        carState.isLeftFrontDoor = isBitSet(data3, 0);
        carState.isRightFrontDoor = isBitSet(data3, 2);
        carState.isLeftRearDoor = isBitSet(data3, 1);
        carState.isRightRearDoor = isBitSet(data3, 3);

        LogUtils.e("parseTLDA1 " + ConvertUtils.bytes2HexString(rawData));

        // Stored as the shared state, so later parseTLDA2 updates start from this snapshot.
        mLastStat = carState;

        return carState;
    }

    /**
     * Bit 1 of the single byte is copied to all four doors; tailbox and lamp are always false.
     */
    public static CarBleState parseFT(byte rawData) {
        CarBleState carState = new CarBleState();

        carState.isTailbox = false;
        carState.isLock = isBitSet(rawData, 0);
        carState.isFrontLamp = false;
        carState.isEngine = isBitSet(rawData, 2);
        carState.isRightRearDoor = isBitSet(rawData, 1);
        carState.isLeftRearDoor = isBitSet(rawData, 1);
        carState.isRightFrontDoor = isBitSet(rawData, 1);
        carState.isLeftFrontDoor = isBitSet(rawData, 1);

        return carState;
    }

    /**
     * Only returns the shared state, creating an all-false one if none exists.
     */
    public static CarBleState parseASD() {
        if (mLastStat == null) {
            mLastStat = new CarBleState();
        }
        CarBleState carState = mLastStat;

        return carState;
    }

    /**
     * code must have at least 10 characters; nothing changes unless rawData has at least 11 bytes.
     */
    public static CarBleState parseKCState(String code, byte[] rawData) {
        if (mLastStat == null) {
            mLastStat = new CarBleState();
        }
        CarBleState carState = mLastStat;

        if (rawData.length >= 11) {
            // A four-character slice, so each startsWith acts as equality; unlisted values leave
            // the state unchanged, and 0201 only clears the lock.
            String codeState = code.substring(6, 10);
            if (codeState.startsWith("0201")) {// 解锁
                carState.isLock = false;
            } else if (codeState.startsWith("0005")) {// 拔车钥匙，熄火，开门
                carState.isEngine = false;
                carState.isLock = false;
            } else if (codeState.startsWith("0200")) {// 锁车
                carState.isLock = true;
            } else if (codeState.startsWith("0009")) {// 拔车钥匙，熄火
                carState.isEngine = false;
                carState.isLock = false;
            } else if (codeState.startsWith("0006")) {// 拔车钥匙，熄火，关门
                carState.isEngine = false;
                carState.isLock = true;
            } else if (codeState.startsWith("0001")) {// 插车钥匙
                carState.isEngine = true;
            } else if (codeState.startsWith("0003")) {// 拔车钥匙，熄火
                carState.isEngine = false;
            } else if (codeState.startsWith("0600")) {// 拔车钥匙，熄火
                carState.isEngine = false;
            } else if (codeState.startsWith("0601")) {// 插车钥匙
                carState.isEngine = true;
            } else if (codeState.startsWith("000A")) {// 插车钥匙，开门
                carState.isEngine = true;
                carState.isLock = false;
            } else if (codeState.startsWith("000B")) {// 插车钥匙
                carState.isEngine = true;
                carState.isLock = false;
            }
            // Checked after the table, so it overrides it: engine on when byte 4 is 0x01, locked
            // only when byte 5 is 0x00.
            if (code.startsWith("FF55070A")) {
                carState.isEngine = rawData[4] == 0x01;
                carState.isLock = rawData[5] == 0x00;
            }
        }

        return carState;
    }


    /**
     * Needs at least 5 bytes; byte 1 holds the doors in bits 0 to 3 and the tailbox at bit 4.
     */
    public static CarBleState parseVRD(byte[] rawData) {
        CarBleState carState = new CarBleState();

        byte data1 = rawData[1];
        byte data4 = rawData[4];

        carState.isTailbox = isBitSet(data1, 4);
        // A running engine clears lock: byte 4 = 0x01 reads locked and stopped, 0x03 running and
        // unlocked.
        carState.isLock = isBitSet(data4, 0) && !isBitSet(data4, 1);
        carState.isEngine = isBitSet(data4, 1);
        carState.isRightRearDoor = isBitSet(data1, 1);
        carState.isLeftRearDoor = isBitSet(data1, 0);
        carState.isRightFrontDoor = isBitSet(data1, 3);
        carState.isLeftFrontDoor = isBitSet(data1, 2);

        return carState;
    }

    /**
     * Objects returned earlier keep their values and get no later updates.
     */
    public static void resetState() {
        mLastStat = new CarBleState();
    }

    @Override
    public String toString() {
        // Prints only the eight core flags, not the parseQDW-only fields.
        return "CarBleState{" + "isTailbox=" + isTailbox + ", isLock=" + isLock + ", isFrontLamp=" + isFrontLamp + ", isEngine=" + isEngine + ", isLeftFrontDoor=" + isLeftFrontDoor + ", isRightFrontDoor=" + isRightFrontDoor + ", isLeftRearDoor=" + isLeftRearDoor + ", isRightRearDoor=" + isRightRearDoor + '}';
    }
}
