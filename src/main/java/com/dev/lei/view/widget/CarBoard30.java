package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.lei.R;

/**
 * Car30 可上拉展开的控制面板：第一行锁车/启动/解锁/尾箱（长按为快捷控制），第二行指南与扩展控制
 */
public class CarBoard30 extends ZLDragLayout {
    private final EngineView2 engineView;
    private final TextView lockButton;
    private final TextView unlockButton;
    private final TextView trunkButton;
    private OnControlEventListener listener;

    public interface OnControlEventListener {
        void onControlClick(boolean fast, View view);

        void onGuideClick(View view);

        void onExtraControlClick(View view);
    }

    public CarBoard30(Context context) {
        this(context, null);
    }

    public CarBoard30(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout mainRow = new LinearLayout(context);
        mainRow.setGravity(Gravity.CENTER);
        lockButton = addButton(mainRow, R.id.iv_lock, "锁车");
        engineView = new EngineView2(context);
        mainRow.addView(engineView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        unlockButton = addButton(mainRow, R.id.iv_unlock, "解锁");
        trunkButton = addButton(mainRow, R.id.iv_trunk, "尾箱");
        addView(mainRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout extraRow = new LinearLayout(context);
        extraRow.setGravity(Gravity.CENTER);
        TextView guideButton = addButton(extraRow, R.id.iv_find, "使用指南");
        guideButton.setLongClickable(false);
        guideButton.setOnClickListener(v -> {
            if (listener != null) listener.onGuideClick(v);
        });
        TextView extraButton = addButton(extraRow, R.id.btn_cdoor, "更多控制");
        extraButton.setLongClickable(false);
        extraButton.setOnClickListener(v -> {
            if (listener != null) listener.onExtraControlClick(v);
        });
        addView(extraRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView addButton(LinearLayout row, int id, String text) {
        TextView tv = new TextView(row.getContext());
        tv.setId(id);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setOnClickListener(v -> {
            if (listener != null) listener.onControlClick(false, v);
        });
        tv.setOnLongClickListener(v -> {
            if (listener != null) listener.onControlClick(true, v);
            return listener != null;
        });
        row.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    public EngineView2 getEngineView() {
        return engineView;
    }

    /** 面板本身即上拉展开开关 */
    public ZLDragLayout getExpandSwitch() {
        return this;
    }

    public void setOnControlEventListener(OnControlEventListener l) {
        listener = l;
    }

    public void setLock(boolean on) {
        lockButton.setSelected(on);
        unlockButton.setSelected(!on);
    }

    public void setTrunk(boolean open) {
        trunkButton.setSelected(open);
    }

    public void setEngine(boolean on) {
        engineView.setEngineStatus(on);
    }
}
