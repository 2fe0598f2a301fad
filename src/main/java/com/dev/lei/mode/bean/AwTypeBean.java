package com.dev.lei.mode.bean;

/** 奥威授权类型（只作为接口的类型参数） */
public class AwTypeBean {
}
