package com.dev.lei.mode.bean;

/**
 * Codes 1 to 6 name the parameter kinds, so each must stay distinct.
 */
public interface TypeParam {

    int IP = 1;//IP
    int PORT = 2;//端口号
    int APN = 3;//APN
    int APN_NAME = 4;//APN用户名
    int APN_PASSWORD = 5;//APN密码
    int BLE_NAME = 6;//蓝牙名称
}
