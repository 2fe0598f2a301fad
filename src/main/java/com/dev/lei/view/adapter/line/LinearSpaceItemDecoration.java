package com.dev.lei.view.adapter.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;

/**
 * 线性列表分割线（1px），orientation: 0 横向，1 纵向
 */
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int margin;       // 分割线两端留白
    private final int orientation;
    private final Paint paint = new Paint();

    public LinearSpaceItemDecoration(Context context, int orientation) {
        this(context, 0, orientation, R.color.list_driver_color);
    }

    /**
     * @param color 颜色值或颜色资源 id
     */
    public LinearSpaceItemDecoration(Context context, int margin, int orientation, int color) {
        this.margin = margin;
        this.orientation = orientation;
        // 资源 id 以 0x7f 开头，其余按颜色值处理
        paint.setColor((color >>> 24) == 0x7f ? ContextCompat.getColor(context, color) : color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                c.drawRect(parent.getPaddingLeft() + margin, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - margin, child.getBottom() + 1, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop() + margin,
                        child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom() - margin, paint);
            }
        }
    }
}
