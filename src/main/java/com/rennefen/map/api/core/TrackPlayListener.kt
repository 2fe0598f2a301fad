package com.rennefen.map.api.core

import com.rennefen.map.api.bean.TrackPoint

/**
 * 轨迹播放回调
 */
interface TrackPlayListener {
    fun onStart()

    fun onStop()

    fun onPause()

    fun onResume()

    fun onComplete()

    /**
     * @param progress 已播放到的点序号
     * @param current 总点数
     */
    fun onProgress(progress: Int, current: Int, trackPoint: TrackPoint)
}
