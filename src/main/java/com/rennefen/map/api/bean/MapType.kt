package com.rennefen.map.api.bean

/**
 * 地图类型
 */
enum class MapType {
    BAIDU,
    GOOGLE,
    YANDEX
}
