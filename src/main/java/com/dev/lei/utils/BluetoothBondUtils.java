package com.dev.lei.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class BluetoothBondUtils {

    /** 反射调用隐藏方法 removeBond 取消配对 */
    public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("removeBond");
        Object result = method.invoke(device);
        return result instanceof Boolean && (Boolean) result;
    }
}
