package com.dev.lei.operate;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.utils.AesUtil;

/**
 * 控制盒文件配置指令。
 * 蓝牙参数 command 字段用 passkey 做 AES 解密后按逗号分隔：7 段为简单配置（BLECmd 自行解析），
 * 不少于 23 段为文件配置，由本类保存，BleCommandController 按下标使用：
 * [1]激活指令 [8]延时补发指令 [9]接收模式(1按配置解析/2不处理) [10]补发开关 [11]状态帧头 [12]状态帧长
 * [13..22]状态位条件 "[字节,位,值"
 */
public class BleCommandStore {
    private static final int MIN_FIELDS = 23;
    private static final BleCommandStore INSTANCE = new BleCommandStore();

    private String[] boxCommand;

    private BleCommandStore() {
    }

    public static BleCommandStore getInstance() {
        return INSTANCE;
    }

    /** 当前车的文件配置，没有时为 null */
    public String[] getBoxCommand() {
        return boxCommand;
    }

    /** 切换车辆时重新加载 */
    public void loadBoxCommand(CarInfoBean car) {
        boxCommand = null;
        BluetoothBean bt = car == null ? null : car.getBluetooth();
        if (bt == null || bt.getControlBoxId() == 0 || StringUtils.isEmpty(bt.getCommand())) {
            return;
        }
        try {
            String key = (bt.getPasskey() + "0000000000000000").substring(0, 16);
            String plain = AesUtil.decryptAes(bt.getCommand(), key, key);
            String[] arr = plain == null ? new String[0] : plain.split(",");
            if (arr.length >= MIN_FIELDS) {
                boxCommand = arr;
            }
        } catch (Exception e) {
            LogUtils.e("loadBoxCommand:" + e);
        }
    }
}
