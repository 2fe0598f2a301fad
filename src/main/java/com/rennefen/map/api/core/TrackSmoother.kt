/*
 * Animates one segment between two track points. It emits about one frame every 16 ms until the
 * scaled time gap between their GPS times has passed.
 */
package com.rennefen.map.api.core

import android.os.SystemClock
import com.rennefen.map.api.bean.TrackPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class TrackSmoother(
    private val scope: CoroutineScope
) {

    private fun computeDuration(
        p1: TrackPoint,
        p2: TrackPoint,
        speed: Float
    ): Long {

        val t1 = TimeUtil.parse(p1.gpsTime)
        val t2 = TimeUtil.parse(p2.gpsTime)

        // Uses at least 100 ms, so equal, reversed or unparsed times still animate. A 3000 ms gap
        // at speed 10 gives 300 ms.
        val delta = (t2 - t1).coerceAtLeast(100)

        return (delta / speed).toLong()
    }

    suspend fun smoothSegment(
        p1: TrackPoint,
        p2: TrackPoint,
        speed: Float = 1f,
        callback: (SmoothFrame) -> Unit
    ) {

        val duration = computeDuration(p1, p2, speed)

        val start = SystemClock.uptimeMillis()

        val bearing = BearingUtil.getBearing(p1, p2)

        while (true) {

            val now = SystemClock.uptimeMillis()

            val elapsed = now - start

            // Progress comes from elapsed uptime, not frame count, so a late frame jumps ahead
            // instead of slowing the marker.
            var f = elapsed.toFloat() / duration.toFloat()

            f = f.coerceIn(0f, 1f)

            val point = TrackInterpolator.lerp(p1.point, p2.point, f)

            callback(
                SmoothFrame(
                    point = point,
                    bearing = bearing,
                    fraction = f
                )
            )

            // The frame at f = 1 is emitted before the loop exits, which leaves the marker exactly
            // on p2.
            if (f >= 1f) {
                break
            }

            delay(16)
        }
    }
}
