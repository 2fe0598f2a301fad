package com.rennefen.map.baidu;

public final class R {

    private R() {
        // 禁止外部实例化
    }

}
