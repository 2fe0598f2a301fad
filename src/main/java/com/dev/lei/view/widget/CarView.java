package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 俯视车辆状态图：车门、尾箱打开为橙色，车灯/寻车点亮为黄色，锁车状态显示在车身中央
 */
public class CarView extends View {
    private static final int COLOR_BODY = 0xff5a6a7a;
    private static final int COLOR_OPEN = 0xfffe7506;
    private static final int COLOR_LIGHT = 0xffffd600;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean fl, rl, fr, rr, trunk, light, find, locked = true;

    public CarView(Context context) {
        this(context, null);
    }

    public CarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void showDoors(boolean fl, boolean rl, boolean fr, boolean rr, boolean anim) {
        this.fl = fl;
        this.rl = rl;
        this.fr = fr;
        this.rr = rr;
        refresh(anim);
    }

    public void showTrunk(boolean open, boolean anim) {
        trunk = open;
        refresh(anim);
    }

    public void showLock(boolean lock, boolean anim) {
        locked = lock;
        refresh(anim);
    }

    public void showLight(boolean on, boolean anim) {
        light = on;
        refresh(anim);
    }

    public void showFind(boolean find, boolean isMain, boolean anim) {
        this.find = find;
        refresh(anim);
    }

    private void refresh(boolean anim) {
        if (anim) {
            setAlpha(0.6f);
            animate().alpha(1f).setDuration(300);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float left = w * 0.3f, right = w * 0.7f, top = h * 0.1f, bottom = h * 0.9f;
        float bodyH = bottom - top;
        // 车身
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_BODY);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, w * 0.08f, w * 0.08f, paint);
        // 车灯（前、后）
        paint.setColor(light || find ? COLOR_LIGHT : 0xff888888);
        float lw = (right - left) * 0.2f;
        canvas.drawRect(left + lw * 0.3f, top, left + lw * 1.3f, top + bodyH * 0.03f, paint);
        canvas.drawRect(right - lw * 1.3f, top, right - lw * 0.3f, top + bodyH * 0.03f, paint);
        // 尾箱
        paint.setColor(trunk ? COLOR_OPEN : COLOR_BODY);
        canvas.drawRect(left + lw, bottom - bodyH * 0.15f, right - lw, bottom + (trunk ? bodyH * 0.05f : 0), paint);
        // 车门
        float doorW = w * 0.03f;
        drawDoor(canvas, fl, left - doorW, top + bodyH * 0.3f, left, top + bodyH * 0.5f);
        drawDoor(canvas, rl, left - doorW, top + bodyH * 0.52f, left, top + bodyH * 0.72f);
        drawDoor(canvas, fr, right, top + bodyH * 0.3f, right + doorW, top + bodyH * 0.5f);
        drawDoor(canvas, rr, right, top + bodyH * 0.52f, right + doorW, top + bodyH * 0.72f);
        // 锁状态
        paint.setColor(0xffffffff);
        paint.setTextSize(Math.min(w, h) * 0.06f);
        canvas.drawText(locked ? "已锁" : "未锁", w / 2, top + bodyH / 2, paint);
    }

    private void drawDoor(Canvas canvas, boolean open, float l, float t, float r, float b) {
        paint.setColor(open ? COLOR_OPEN : COLOR_BODY);
        canvas.drawRect(l, t, r, b, paint);
    }
}
