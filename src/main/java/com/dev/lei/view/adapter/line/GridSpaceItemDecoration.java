/*
 * Adds spacing to grid items from the adapter position alone. Each item gets the row gap above it.
 * Odd positions get the column gap on their right and even positions get it on their left.
 */
package com.dev.lei.view.adapter.line;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;//列数
    private int topSpacing;//行距
    private int sideSpacing;//宽度(列间距)
    
    /**
     * hor becomes the row gap (top) and ver becomes the column gap (side).
     */
    public GridSpaceItemDecoration(int spanCount,int hor,int ver) {
        this.spanCount = spanCount;
        this.topSpacing=hor;
        this.sideSpacing=ver;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;// item 所在列
        // The cast requires a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        outRect.top=topSpacing;//每个 item 上方的行间距
        // Example: positions 0, 2, 4 get left space and 1, 3, 5 get right space, whatever the
        // column count.
        if (position%2==1){
            outRect.right =sideSpacing;// item 右半部空间
        }else {
            outRect.left = sideSpacing;//item 左半部空间
        }

    }
}
