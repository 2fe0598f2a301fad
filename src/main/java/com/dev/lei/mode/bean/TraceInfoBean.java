package com.dev.lei.mode.bean;

/** 地图上显示的围栏，字段同 RailBean */
public class TraceInfoBean extends RailBean {
}
