package com.dev.lei.view.widget.keyboard;

/**
 * 车牌输入变化监听
 */
public interface KeyboardInputListener {

    /** @param isCompleted 是否已输满 */
    void onChanged(String content, boolean isCompleted);

    /** 点击“确定”或输满时回调 */
    void onCompleted(String content, boolean isAutoCompleted);
}
