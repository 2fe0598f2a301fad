package lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 设置手势时顶部的 3x3 小指示器
 */
public class LockPatternIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] selected = new boolean[9];

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 显示已画的手势 */
    public void setIndicator(List<LockPatternView.Cell> pattern) {
        setDefaultIndicator();
        for (LockPatternView.Cell cell : pattern) {
            selected[cell.getIndex()] = true;
        }
        invalidate();
    }

    public void setDefaultIndicator() {
        java.util.Arrays.fill(selected, false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - size * 3) / 2f;
        float top = (getHeight() - size * 3) / 2f;
        for (int i = 0; i < 9; i++) {
            paint.setColor(selected[i] ? Color.parseColor("#2A8BF2") : Color.parseColor("#D5D5D5"));
            paint.setStyle(selected[i] ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + size * (i % 3) + size / 2, top + size * (i / 3) + size / 2, size / 4, paint);
        }
    }
}
