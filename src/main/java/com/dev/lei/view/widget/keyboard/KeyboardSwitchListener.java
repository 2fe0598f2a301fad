package com.dev.lei.view.widget.keyboard;

import android.widget.Button;

/**
 * 普通车牌 / 新能源车牌切换
 */
public interface KeyboardSwitchListener {

    void onNumberTypeChanged(boolean isNewEnergy);

    void setOnSwitchClick(Runnable onClick);

    /** 用一个按钮切换车牌类型 */
    class ButtonKeyboardListener implements KeyboardSwitchListener {
        private final Button button;

        public ButtonKeyboardListener(Button button) {
            this.button = button;
        }

        @Override
        public void onNumberTypeChanged(boolean isNewEnergy) {
            button.setSelected(isNewEnergy);
        }

        @Override
        public void setOnSwitchClick(Runnable onClick) {
            button.setOnClickListener(v -> onClick.run());
        }
    }
}
