package com.dev.lei.view.fragment;

/**
 * 车控页尾箱按钮：即尾箱开关命令（确认后网络/蓝牙下发）
 */
class BaseCarFragmentShortcutListener extends TailBoxClickListener {

    BaseCarFragmentShortcutListener(BaseCarFragment fragment) {
        super(fragment);
    }
}
