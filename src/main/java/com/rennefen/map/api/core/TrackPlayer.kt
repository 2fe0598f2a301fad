/*
 * Plays a track as a moving marker: a coroutine on the main dispatcher animates each adjacent
 * point pair through TrackSmoother and sends every frame to IMarkerController. One Job holds the
 * running playback. Pause, seek and restart cancel it, and playFrom relaunches from currentIndex,
 * which the loop keeps at the segment reached. The integer state lets onClickPlay act as a single
 * play/pause button. Call setTrack first, because start and resume do nothing on an empty list.
 */
package com.rennefen.map.api.core

import com.rennefen.map.api.bean.TrackPoint
import com.rennefen.map.api.i.IMarkerController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 轨迹播放核心类
 *
 * 负责：
 * 1 轨迹播放
 * 2 平滑移动 Marker
 * 3 播放进度计算
 * 4 支持播放 / 暂停 / 停止 / 拖动进度
 *
 * 使用协程实现帧级平滑动画
 */
class TrackPlayer(
    private val markerId: String,
    private val markerController: IMarkerController
) {
    /**
     * 0=未开始,1=播放中,2=暂停,3=继续,5=播放完成,4=停止
     */
    private var state = 0
    private var points: List<TrackPoint> = emptyList()

    private var currentIndex = 0
    /**
     * SupervisorJob keeps a failed playback coroutine from cancelling the scope, so later launches
     * still run.
     */
    private var scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var playing = false
    /**
     * Divides real time gaps: at 10, a 5000 ms gap plays in 500 ms.
     */
    private var speed = 10f
    private val smoother = TrackSmoother(scope)

    private var listener: TrackPlayListener? = null

    private var job: Job? = null

    fun setTrack(points: List<TrackPoint>) {

        stop()

        this.points = points

        currentIndex = 0
    }

    //开始播放
    fun start() {
        if (points.isEmpty()) return

        stopInternal()

        playing = true

        listener?.onStart()

        playFrom(currentIndex)

        state = 1
    }

    //停止播放
    private fun stopInternal() {
        job?.cancel()
        job = null

        playing = false
    }

    fun pause() {
        if (!playing) return
        job?.cancel()
        job = null
        playing = false
        listener?.onPause()

        state = 2
    }

    fun resume() {
        if (playing) return

        if (points.isEmpty()) return

        playing = true

        listener?.onResume()

        playFrom(currentIndex)

        state = 3
    }

    fun stop() {
        stopInternal()

        currentIndex = 0

        listener?.onStop()

        state = 4
    }

    /**
     * 拖动播放进度
     *
     * @param progress 0~1
     */
    fun seekTo(progress: Float) {
        if (points.isEmpty()) return
        // Scales progress to an index and truncates. With 11 points, 0.55 gives 5.5, so the index
        // is 5.
        val index =
            (progress * (points.size - 1))
                .toInt()
                .coerceIn(0, points.size - 1)
        currentIndex = index
        val point = points[index]

        // The heading is sent as 360 minus direct, the same inversion playback applies to the
        // computed bearing.
        markerController.updateMarker(
            markerId,
            point.point,
            (360 - point.direct).toFloat()
        )

        listener?.onProgress(
            currentIndex,
            points.size,
            point
        )

        if (playing) {
            job?.cancel()
            playFrom(currentIndex)
        }
    }

    fun setSpeed(v: Float) {
        // The floor keeps the segment-duration division positive. A new speed takes effect at the
        // next segment, because each segment reads it once.
        speed = v.coerceAtLeast(0.1f)
    }

    fun setListener(listener: TrackPlayListener) {
        this.listener = listener
    }

    /**
     * 从指定索引开始播放
     */
    private fun playFrom(start: Int) {

        job = scope.launch {

            // Stops before the last index because each step animates the pair i, i+1. A one-point
            // track runs no segment and completes at once.
            for (i in start until points.lastIndex) {

                if (!isActive) return@launch

                // Records the segment start, so resume replays the interrupted segment from its
                // first point.
                currentIndex = i

                val p1 = points[i]
                val p2 = points[i + 1]

                smoother.smoothSegment(p1, p2, speed) { frame ->

                    markerController.updateMarker(
                        markerId,
                        frame.point,
                        360 - frame.bearing
                    )
                }

                listener?.onProgress(
                    i + 1,
                    points.size,
                    points[i + 1]
                )
            }

            playing = false
            listener?.onComplete()

            // State 5 makes the next click rewind and play from the beginning.
            state = 5
        }
    }

    fun onClickPlay() {
        // States 1 and 3 both mean playing, so both pause. States 4 and 5 reset to index 0 before
        // starting.
        when (state) {
            0 -> {
                start()
            }

            1 -> {
                //播放中：点击 暂停
                pause()
            }

            2 -> {
                //暂停中：点击 继续
                resume()
            }

            3 -> {
                //播放中，继续后
                pause()
            }

            4 -> {
                //播放停止：点击 从头播放
                currentIndex = 0
                start()
            }

            5 -> {
                //播放完成：点击 重新播放
                currentIndex = 0
                start()
            }
        }
    }
}
