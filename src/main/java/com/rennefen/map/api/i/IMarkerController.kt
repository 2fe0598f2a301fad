package com.rennefen.map.api.i

import com.rennefen.map.api.bean.LatLon

/**
 * 标记控制
 */
interface IMarkerController {

    /**
     * 判断是否存在
     */
    fun hasMarker(markerId: String): Boolean

    /**
     * 添加或更新标记点
     * @param markerId 标记的id
     * @param position 位置
     * @param type 图标类型，地图库内部处理，不同地图库不同处理
     * @param anchorX 中心点偏移
     * @param anchorY 中心点偏移
     */
    fun addOrUpdateMarker(
        markerId: String,
        position: LatLon,
        type: Int,
        rotation: Float,
        anchorX: Float = 0.5f,
        anchorY: Float = 1f,
    )

    /**
     * 更新标记位置
     * @param markerId 标记的id
     * @param position 位置
     */
    fun updateMarker(markerId: String, position: LatLon, rotation: Float)

    /**
     * 移除标记点
     */
    fun removeMarker(markerId: String)

    /**
     * 绘制定位圈并定位
     * @param from 圆心
     * @param to 距离
     * @param radius 定位信号圈区域的半径
     * @param color 边框色值
     */
    fun drawLbsView(from: LatLon, to: LatLon, radius: Int, color: Int)
}
