package com.dev.lei.operate;

/**
 * 操作助手
 */
public final class OperateHelper {

}
