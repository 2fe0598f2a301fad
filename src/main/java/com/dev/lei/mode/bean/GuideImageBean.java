package com.dev.lei.mode.bean;

/** 引导页图片（只作为接口的类型参数） */
public class GuideImageBean {
}
