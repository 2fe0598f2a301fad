/*
 * A radio button that, when tipText is set, draws a red circular badge with white text near the
 * top of the tab. setTipText stores the text and invalidates, and onDraw paints the badge over the
 * normal button drawing; a null tip text draws no badge.
 */
package com.dev.lei.view.zidingyiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * @desc : 带提示角标的单选标签
 */


public class TabItemView extends AppCompatRadioButton {
    private String tipText;
    private Paint tipPaint;

    public TabItemView(Context context) {
        super(context);
        initPaint();
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        tipPaint = new Paint();
        tipPaint.setAntiAlias(true);//抗锯齿
        tipPaint.setTextSize(20);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();//重绘
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (tipText != null) {
            Paint mPaint = getPaint();
            //测绘“提示数量”数字的矩形区域
            Rect mNumberBound = new Rect();
            //获得“提示数量”文本的宽度和高度，并为绘制背景圆提供依据
            tipPaint.setTextSize(20);
            // The badge size comes from the tip text bounds at 20 px. cx is half the view width
            // plus the label bounds' center x plus 20, and cy is fixed at 22. The radius is half
            // the tip width plus 5, so a tip 10 px wide gets radius 10.
            tipPaint.getTextBounds(tipText, 0, tipText.length(), mNumberBound);
            //测绘按钮的文本
            Rect mBound = new Rect();
            //获得文本的宽度
            mPaint.getTextBounds(getText().toString(), 0, getText().length(), mBound);

            //提示背景圆心的x坐标
            int cx = getWidth() / 2 + mBound.centerX() + 20;
            //提示背景圆心的y坐标
            int cy = 22;
            //背景圆半径
            int radius = mNumberBound.width() / 2 + 5;
            //设置画笔为不透明的红色
            tipPaint.setColor(0xffff0000);

            //绘制提示数量的背景圆
            canvas.drawCircle(cx, cy, radius, tipPaint);

            //绘制“提示消息数量”数字,设置颜色为白色
            int txtX = cx - mNumberBound.centerX();
            // Text bounds above the baseline have a negative top, so subtracting centerY moves the
            // baseline down and centers the text vertically on the circle.
            int txtY = cy - mNumberBound.centerY();
            tipPaint.setColor(0xffffffff);
            canvas.drawText(tipText, txtX, txtY, tipPaint);
        }
    }
}
