// Stand-in for MagicIndicator's LinePagerIndicator: a line under the current title that follows page scrolling.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;   // 与标题同宽
    public static final int MODE_WRAP_CONTENT = 1; // 与标题文字同宽

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_MATCH_EDGE;
    private List<View> titleViews;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (offset == 0) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** 第 i 个标题中线条的左右边 */
    private float[] edges(int i) {
        View v = titleViews.get(Math.max(0, Math.min(i, titleViews.size() - 1)));
        float left = v.getLeft(), right = v.getRight();
        if (mode == MODE_WRAP_CONTENT && v instanceof TextView) {
            TextView tv = (TextView) v;
            float w = tv.getPaint().measureText(tv.getText().toString());
            left = (left + right - w) / 2;
            right = left + w;
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleViews == null || titleViews.isEmpty()) return;
        float[] a = edges(position), b = edges(position + 1);
        View current = titleViews.get(Math.max(0, Math.min(Math.round(position + offset), titleViews.size() - 1)));
        paint.setColor(current instanceof TextView ? ((TextView) current).getCurrentTextColor() : 0xFF000000);
        float h = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(a[0] + (b[0] - a[0]) * offset, getHeight() - h, a[1] + (b[1] - a[1]) * offset, getHeight(), paint);
    }
}
