package com.dev.lei.view.widget;

import com.dev.lei.view.fragment.BaseCarFragment;

/**
 * Car25 空调功能弹窗入口（同 AirController：show(anchor) 弹出空调控制）
 */
public class AirFunctionDialog extends AirController {
    public AirFunctionDialog(BaseCarFragment fragment) {
        super(fragment);
    }
}
