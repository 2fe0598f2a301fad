package com.dev.lei.mode.event;

/**
 * 修改钥匙权限
 */
public class ChangeCarControlRightEvent {
}
