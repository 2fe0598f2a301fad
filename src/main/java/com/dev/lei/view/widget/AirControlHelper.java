package com.dev.lei.view.widget;

import com.dev.lei.view.fragment.BaseCarFragment;

/**
 * Car30 空调控制入口（同 AirController）
 */
public class AirControlHelper extends AirController {
    public AirControlHelper(BaseCarFragment fragment) {
        super(fragment);
    }
}
