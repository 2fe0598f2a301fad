package com.dev.lei.view.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 横向分页的页间距：每页左右各留一半间距，吸附居中时两侧对称
 */
class HorizontalSpaceDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = spacePx / 2
        outRect.right = spacePx - spacePx / 2
    }
}
