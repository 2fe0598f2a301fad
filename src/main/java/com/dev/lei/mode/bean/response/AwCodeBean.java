package com.dev.lei.mode.bean.response;

/** 奥威授权码（只作为接口的类型参数） */
public class AwCodeBean {
}
