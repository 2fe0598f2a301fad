package com.dev.lei.mode.bean.listener;

/**
 * Each read callback receives its value as a String, one per parameter code listed below.
 */
public interface OnBleParamListener {
    // code  0x04 函数标识， code 1 读取APN , code 2 读取APN用户名 , code 3 读取APN密码 ,code 4 蓝牙名称 ,
    // code 5 iP地址 ,code 6 端口号

    void onReadApn(String string);

    void onReadApnNmae(String string);
    void onReadApnPassword(String string);
    void onReadBleName(String string);
    void onReadIP(String string);
    void onReadPort(String string);

    void onFunction(byte b);

    /**
     * @param type  1 开车门 2 关车门 3 寻车 4 进入致敬模式 5 退出致敬模式
     * @param code  0 成功  1 不参与集群  2 其他
     */
    void onBleState(int type,String code);
}
