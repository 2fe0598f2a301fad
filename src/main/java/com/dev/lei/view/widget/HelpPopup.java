package com.dev.lei.view.widget;

/**
 * 客服电话弹窗（加载客服电话列表并显示，同 CallPhonePopup）
 */
public class HelpPopup extends CallPhonePopup {
}
