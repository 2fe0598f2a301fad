package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Car29 控制面板：锁车/解锁、尾箱、寻车、启动，setShow 展开/收起次要按钮
 */
public class CarBoard29 extends LinearLayout {
    private final TextView lockButton;
    private final TextView trunkButton;
    private final TextView findButton;
    private final TextView engineButton;
    private boolean locked = true;
    private boolean engineOn;
    private ControlEventListener listener;

    public interface ControlEventListener {
        void onLockClick(boolean isLock, View v);

        void onTrunkClick(View v);

        void onFindClick(View v);

        void onEngineClick(boolean isResume, View v);
    }

    public CarBoard29(Context context) {
        this(context, null);
    }

    public CarBoard29(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        lockButton = addButton(context);
        trunkButton = addButton(context);
        findButton = addButton(context);
        engineButton = addButton(context);
        trunkButton.setText("尾箱");
        findButton.setText("寻车");
        lockButton.setOnClickListener(v -> {
            if (listener != null) listener.onLockClick(!locked, v);
        });
        trunkButton.setOnClickListener(v -> {
            if (listener != null) listener.onTrunkClick(v);
        });
        findButton.setOnClickListener(v -> {
            if (listener != null) listener.onFindClick(v);
        });
        engineButton.setOnClickListener(v -> {
            if (listener != null) listener.onEngineClick(engineOn, v);
        });
        setLock(true);
        setEngine(false);
    }

    private TextView addButton(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    public void setOnControlEventListener(ControlEventListener l) {
        listener = l;
    }

    /** 当前锁状态：点击时请求相反操作 */
    public void setLock(boolean isLock) {
        locked = isLock;
        lockButton.setText(isLock ? "解锁" : "锁车");
        lockButton.setSelected(isLock);
    }

    public void setTrunk(boolean open) {
        trunkButton.setSelected(open);
    }

    public void setFind(boolean find) {
        findButton.setSelected(find);
    }

    public void setEngine(boolean on) {
        engineOn = on;
        engineButton.setText(on ? "熄火" : "启动");
        engineButton.setSelected(on);
    }

    /** 展开/收起尾箱、寻车按钮 */
    public void setShow(boolean show) {
        trunkButton.setVisibility(show ? VISIBLE : GONE);
        findButton.setVisibility(show ? VISIBLE : GONE);
    }
}
