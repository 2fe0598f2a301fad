package com.rennefen.map.api.i;

import com.rennefen.map.api.bean.LocationData;

import org.jetbrains.annotations.NotNull;

/**
 * 定位回调接口
 */
public interface LocationListener {
    /**
     * 定位结果回调
     *
     * @param success true 表示定位成功，false 表示定位失败
     * @param locationData 定位数据
     */
    void onLocation(boolean success, @NotNull LocationData locationData);
}
