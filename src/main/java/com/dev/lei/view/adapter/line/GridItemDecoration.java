/*
 * Draws divider lines between RecyclerView items from one Drawable. getItemOffsets reserves room
 * above (orientation 1) or to the left of (orientation 0) every item except layout position 0.
 * onDrawOver then paints over the children. For each visible child it draws a strip in the band
 * just left of the child and a strip in the band just above it, and the top strip runs to the
 * parent's right edge.
 */
package com.dev.lei.view.adapter.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述：class recyclerView with GridLayoutManager
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A value other than 0 or 1 leaves the offsets at zero; onDrawOver never reads this field and
     * draws both strips in either case.
     */
    private int orientation = 1;//1：垂直，0：水平；GridLayoutManager需要实现水平和垂直两个方向的分割线
    private Drawable divider;

    public GridItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    public GridItemDecoration(Context context, int drawableId) {
        this.divider = context.getResources().getDrawable(drawableId);
    }

    public GridItemDecoration(Context context, int drawableId, int orientation) {
        this.divider = context.getResources().getDrawable(drawableId);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // Position 0 gets no offset, so the first row or column starts flush. Negative positions
        // are skipped too.
        if (parent.getChildLayoutPosition(view) < 1) {
            return;
        }
        // Example: a divider with intrinsic height 2 px gives every item from position 1 a 2 px
        // gap above it.
        if (orientation == 1) {
            //画横向分割线
            outRect.top = divider.getIntrinsicHeight();
        } else if (orientation == 0) {
            //画竖向分割线
            outRect.left = divider.getIntrinsicWidth();
        }

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        int width = parent.getWidth();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //横向分割线，画满整个RecyclerView宽度
            int lineLeft = parent.getPaddingLeft() + child.getPaddingLeft();
            // Example: child top 100, topMargin 0, divider height 2 gives a line from y 98 to 100,
            // filling the gap reserved in getItemOffsets.
            int lineBottom = child.getTop() - params.topMargin;
            int lineTop = lineBottom - divider.getIntrinsicHeight();
            //竖向分割线
            int top = child.getTop() + params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // The vertical strip ends at the child's left edge minus its left margin and is as
            // wide as the divider's intrinsic width.
            int right = child.getLeft() - params.leftMargin;
            int left = right - divider.getIntrinsicWidth();

            // Both strips are drawn for every child, including position 0 and whichever direction
            // has no reserved gap.
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

            divider.setBounds(lineLeft, lineTop, width, lineBottom);
            divider.draw(c);
        }
    }
}
