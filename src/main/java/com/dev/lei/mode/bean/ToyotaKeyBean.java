package com.dev.lei.mode.bean;

/** 丰田钥匙（只作为接口的类型参数） */
public class ToyotaKeyBean {
}
