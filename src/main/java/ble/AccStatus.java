/*
 * Decodes a device status frame, given as a hex string, into a flat set of public flags and
 * counters. parse starts from the constructor's defaults and returns them untouched unless the
 * text begins with 242C. It fills fields from bytes 2 to 13 when at least 14 bytes are present,
 * and from bytes 14 to 16 when at least 17 are. Single-byte fields are read unsigned, and packed
 * flag bytes are split with getBit. The defaults equal what zero bytes decode to, so a short frame
 * reads as if its missing bytes were zero.
 */
package ble;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;

public class AccStatus {
    public boolean isDef;

    public boolean gyState;//关窗状态（0打开，1关闭）
    public boolean acc;
    public boolean isLock;//启锁状态
    public int power3VTime;//3V电上电进入低功耗的时间  短按key_4s  长按key_12s
    public int gyCount;//通过降窗次数切换启锁模式
    public int gyModel;//GY模式
    public boolean breakLock;//自动解锁状态（0正常解锁，1其他钥匙解锁）
    public boolean washCarModel;//洗车模式
    public boolean dataNotifyModel;//数据透传启锁钥匙状态通知
    public boolean innerModel;//是否启用内置模式（true使用、false不适用）
    public boolean oilSwitch;//断油开关（false不断油，true断油）
    public boolean lockWindow;//升窗是否锁门或解啥（ture：解锁，false：启锁）（false：启锁，ture：解锁）
    public boolean serialPortOutput;//串口是否输出
    public boolean isOnlineCarModel;//是否在线模式（false非在线，true在线）
    public boolean onlineCarCtrlAble;//在线模式车辆是否可远程控制（false不可控，true可控）
    public int gyLockValue;//降窗多少时触发关门
    public boolean gyDoorHand;//开门把手上电检测开关
    public int rssi;
    public int gyUnlockValue;//升窗多少时触发解锁
    public int voltage;
    public boolean powerWithBleOn;//上电自启ble开关
    public boolean accGy;
    public boolean remoteCtrlSwitch;//出厂默认附录功能（手机app远程打开蓝牙，默认关闭）
    public boolean keyWordModel;//开启钥匙启锁模式关闭acc检测启锁熄锁
    public boolean keyPowerAllTime;//钥匙丢电后持续不断电
    public boolean isBound;//是否被绑定
    public int connectSort;//蓝牙连接类型


    /**
     * Returns bit index of b, counting from the least significant bit, for index 0 to 7; for
     * (byte) 0x25, bits 0, 2 and 5 are true.
     */
    public static boolean getBit(byte b, int index) {
        int a = b & 0xFF;
        int result = ((a) >> index) & 1;
        return result == 1;
    }

    /**
     * 解析以242C开头的十六进制状态数据
     */
    public static AccStatus parse(String msg) {
        AccStatus bleState = new AccStatus();

        // Null, empty or wrongly prefixed input yields the default object, so parse never returns
        // null.
        if (StringUtils.isEmpty(msg) ||
                !msg.startsWith("242C")) {
            return bleState;
        }
        byte[] decode = ConvertUtils.hexString2Bytes(msg);
        try {
            // Bytes 0 and 1 are the 242C header and are not read; a frame of only 10 bytes leaves
            // every field at its default.
            if (decode.length >= 14) {
                int i1 = decode[2] & 0xFF;
                int i2 = decode[3] & 0xFF;
                int i3 = decode[4] & 0xFF;
                int i4 = decode[5] & 0xFF;
                int i5 = decode[6] & 0xFF;
                int i6 = decode[7] & 0xFF;
                int i7 = decode[8] & 0xFF;
                byte b = decode[9];
                int i8 = decode[10] & 0xFF;
                int i9 = decode[11] & 0xFF;
                int i10 = decode[12] & 0xFF;
                int i11 = decode[13] & 0xFF;

                bleState.gyState = i1 == 1;
                bleState.acc = i2 == 1;
                // Inverted: a zero byte means locked, and any other value means unlocked.
                bleState.isLock = i3 == 0;
                bleState.power3VTime = (i4);
                bleState.gyCount = (i5);
                bleState.gyModel = (i6);
                bleState.breakLock = i7 == 1;
                // Byte 9 packs eight flags, bit 0 first; 0x25 sets washCarModel and innerModel,
                // and because bit 5 is set, serialPortOutput becomes false.
                bleState.washCarModel = getBit(b, 0);
                bleState.dataNotifyModel = getBit(b, 1);
                bleState.innerModel = getBit(b, 2);
                bleState.oilSwitch = getBit(b, 3);
                bleState.lockWindow = getBit(b, 4);
                bleState.serialPortOutput = !getBit(b, 5);
                bleState.isOnlineCarModel = getBit(b, 6);
                bleState.onlineCarCtrlAble = getBit(b, 7);
                bleState.gyLockValue = i8;
                bleState.gyDoorHand = i9 == 1;
                bleState.rssi = i10;
                bleState.gyUnlockValue = i11;
            }

            // This block is checked separately, so a 16-byte frame keeps the first block's values
            // and leaves voltage through connectSort at their defaults.
            if (decode.length >= 17) {
                int i12 = decode[14] & 0xFF;
                byte b2 = decode[15];
                byte b3 = decode[16];
                bleState.voltage = (i12);
                bleState.powerWithBleOn = getBit(b2, 0);
                // Inverted like serialPortOutput: a clear bit 1 yields true.
                bleState.accGy = !getBit(b2, 1);
                bleState.remoteCtrlSwitch = getBit(b2, 2);
                bleState.keyWordModel = getBit(b2, 3);
                bleState.keyPowerAllTime = getBit(b2, 4);
                bleState.isBound = getBit(b2, 5);
                // Only the low three bits count, so a byte of 0x0D gives connectSort 5.
                bleState.connectSort = (b3 & 0b111);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bleState;
    }

    /**
     * isLock, serialPortOutput and accGy start true, every other flag false and every number 0,
     * matching how zero bytes decode in parse.
     */
    public AccStatus() {
        isDef = false;
        gyState = false;
        acc = false;
        isLock = true;
        power3VTime = 0;
        gyCount = 0;
        gyModel = 0;
        breakLock = false;
        washCarModel = false;

        dataNotifyModel = false;
        innerModel = false;
        oilSwitch = false;
        lockWindow = false;

        serialPortOutput = true;
        isOnlineCarModel = false;
        onlineCarCtrlAble = false;
        gyLockValue = 0;

        gyDoorHand = false;
        rssi = 0;
        gyUnlockValue = 0;
        voltage = 0;
        powerWithBleOn = false;
        accGy = true;

        remoteCtrlSwitch = false;
        keyWordModel = false;
        keyPowerAllTime = false;
        isBound = false;
        connectSort = 0;
    }

    @Override
    public String toString() {
        // Labels the output DKBleState rather than the class name and lists every field.
        return "DKBleState{" +
                "isDef=" + isDef +
                ", gyState=" + gyState +
                ", acc=" + acc +
                ", isLock=" + isLock +
                ", power3VTime=" + power3VTime +
                ", gyCount=" + gyCount +
                ", gyModel=" + gyModel    +
                ", breakLock=" + breakLock +
                ", washCarModel=" + washCarModel +
                ", dataNotifyModel=" + dataNotifyModel +
                ", innerModel=" + innerModel +
                ", oilSwitch=" + oilSwitch +
                ", lockWindow=" + lockWindow +
                ", serialPortOutput=" + serialPortOutput +
                ", isOnlineCarModel=" + isOnlineCarModel +
                ", onlineCarCtrlAble=" + onlineCarCtrlAble +
                ", gyLockValue=" + gyLockValue +
                ", gyDoorHand=" + gyDoorHand +
                ", rssi=" + rssi +
                ", gyUnlockValue=" + gyUnlockValue +
                ", voltage=" + voltage +
                ", powerWithBleOn=" + powerWithBleOn +
                ", accGy=" + accGy +
                ", remoteCtrlSwitch=" + remoteCtrlSwitch +
                ", keyWordModel=" + keyWordModel +
                ", keyPowerAllTime=" + keyPowerAllTime +
                ", isBound=" + isBound +
                ", connectSort=" + connectSort +
                '}';
    }
}
