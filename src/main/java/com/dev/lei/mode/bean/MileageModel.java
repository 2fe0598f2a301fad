package com.dev.lei.mode.bean;

/** 里程统计（只作为接口的类型参数） */
public class MileageModel {
}
