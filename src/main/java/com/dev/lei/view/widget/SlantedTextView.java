package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 右上角斜角标（如套餐"推荐"）：画一条 45° 斜带，文字沿斜带居中
 */
public class SlantedTextView extends AppCompatTextView {
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bandPath = new Path();

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setColor(Color.parseColor("#F4333C"));
    }

    public void setSlantedBackgroundColor(int color) {
        bandPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 以右上角边长 s 的正方形为准，斜带在离角 a ~ a+t 之间
        float s = Math.min(getWidth(), getHeight());
        float ox = getWidth() - s;
        float a = s * 0.3f;
        float t = s * 0.35f;
        bandPath.reset();
        bandPath.moveTo(ox + s - a - t, 0);
        bandPath.lineTo(ox + s - a, 0);
        bandPath.lineTo(ox + s, a);
        bandPath.lineTo(ox + s, a + t);
        bandPath.close();
        canvas.drawPath(bandPath, bandPaint);

        // 文字沿斜带中线居中
        float d = a + t / 2f;
        float cx = ox + s - d / 2f;
        float cy = d / 2f;
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        CharSequence text = getText();
        canvas.save();
        canvas.rotate(45, cx, cy);
        canvas.drawText(text, 0, text.length(), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        canvas.restore();
    }
}
