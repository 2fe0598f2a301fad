package com.dev.lei.mode.bean;

/** 邀请进度（只作为接口的类型参数） */
public class InviteStateBean {
}
