/*
 * Turns a RecyclerView into a horizontal pager where pages snap to centre, side padding reveals
 * neighbouring pages, and pages shrink as they move off centre. bindAdapter is the entry point: it
 * applies padding, spacing and snapping at once, then posts a second pass that branches on item
 * count. sidePaddingDp and pageSpaceDp are read only when these steps run, while minScale is read
 * on every scroll.
 */
package com.dev.lei.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.ranges.coerceAtLeast

class RecycleViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private val layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    private val snapHelper = PagerSnapHelper()

    var sidePaddingDp = 40
    var pageSpaceDp = 5
    var minScale = 0.85f

    init {
        setLayoutManager(layoutManager)
        // Children are drawn into the padding area, so the neighbouring pages show at both edges.
        clipToPadding = false
        overScrollMode = OVER_SCROLL_NEVER
    }

    fun bindAdapter(adapter: Adapter<*>) {
        this.adapter = adapter
        applySidePadding()
        addPageSpacing()
        attachSnapHelper()
        addScaleListener()

        // Posted so the view has been measured; centerSingleItem derives its padding from width.
        post {
            refreshPagerLayout(adapter, this)
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Truncates rather than rounds, so 5 dp at density 2.75 gives 13 px, not 14.
        return (dp * resources.displayMetrics.density).toInt()
    }

    private fun refreshPagerLayout(adapter: Adapter<*>, pager: RecycleViewPager) {
        pager.apply {
            // An empty adapter takes the single-item branch as well.
            if (adapter.itemCount <= 1) {
                centerSingleItem()
                return
            }

            enablePagingPadding()
        }
    }

    /**
     * 多图：必须开留白才能分页居中滑动
     */
    private fun RecycleViewPager.enablePagingPadding() {
        val padding = dpToPx(sidePaddingDp)
        setPadding(padding, 0, padding, 0)
        addItemDecoration(HorizontalSpaceDecoration(dpToPx(pageSpaceDp)))
        snapHelper.attachToRecyclerView(this)

    }

    /**
     * 单图：绝对居中。
     */
    private fun RecycleViewPager.centerSingleItem() {
        // 去掉所有间距
        while (itemDecorationCount > 0) {
            // Always removes index 0 until none remain, which also drops decorations added outside
            // this class.
            removeItemDecorationAt(0)
        }

        // 核心：只留左右必要的内边距，剩余的宽度完全自动均分给左右
        val visibleSpacePx = width - dpToPx(sidePaddingDp) - dpToPx(sidePaddingDp)
        // With width 1080 and a 120 px side padding, visible is 840, trailing is 240 and each side
        // gets 120, equal to sidePaddingDp in px.
        val trailingSpacePx = width - visibleSpacePx
        val halfPaddingPx = trailingSpacePx / 2
        setPadding(halfPaddingPx, 0, halfPaddingPx, 0)

        // 滚到首项，绝对居中
        scrollToPosition(0)
    }

    private fun addPageSpacing() {
        addItemDecoration(HorizontalSpaceDecoration(dpToPx(pageSpaceDp)))
    }

    private fun applySidePadding() {
        val horizontalPadding = dpToPx(sidePaddingDp)
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
    }

    private fun addScaleListener() {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val center = rv.width / 2f
                for (i in 0 until rv.childCount) {
                    val child = rv.getChildAt(i)
                    val childCenter = (child.left + child.right) / 2f
                    val distance = abs(center - childCenter)
                    // Scale falls linearly with distance from centre and is floored at minScale:
                    // in a 1000 px view with minScale 0.85, a child 500 px off centre gets 0.925.
                    val scale =
                        (1 - distance / rv.width * (1 - minScale)).coerceAtLeast(minScale)
                    child.scaleX = scale
                    child.scaleY = scale
                }
            }
        })
    }

    private fun attachSnapHelper() {
        snapHelper.attachToRecyclerView(this)
    }
}
