package com.dev.lei.view.widget.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 车牌输入框：7 位（新能源 8 位），每位一个格子
 */
public class InputView extends LinearLayout {
    private static final int MAX_LENGTH = 8;

    private final TextView[] fields = new TextView[MAX_LENGTH];
    private int selectedIndex = 0;
    private boolean newEnergy;
    private OnFieldClickListener fieldClickListener;

    public interface OnFieldClickListener {
        void onFieldClick(int index);
    }

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_LENGTH; i++) {
            TextView field = new TextView(context);
            field.setGravity(Gravity.CENTER);
            field.setTextSize(18);
            field.setTextColor(Color.BLACK);
            final int index = i;
            field.setOnClickListener(v -> selectField(index));
            fields[i] = field;
            addView(field, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setNewEnergy(false);
    }

    public void setOnFieldClickListener(OnFieldClickListener listener) {
        this.fieldClickListener = listener;
    }

    /** 选中第一个格子并弹出键盘 */
    public void performFirstFieldView() {
        selectField(0);
    }

    public void setNewEnergy(boolean newEnergy) {
        this.newEnergy = newEnergy;
        fields[MAX_LENGTH - 1].setVisibility(newEnergy ? VISIBLE : GONE);
        if (!newEnergy) {
            fields[MAX_LENGTH - 1].setText("");
        }
        updateSelection();
    }

    public boolean isNewEnergy() {
        return newEnergy;
    }

    public int length() {
        return newEnergy ? MAX_LENGTH : MAX_LENGTH - 1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** 当前格子填入字符并跳到下一格 */
    public void input(String text) {
        fields[selectedIndex].setText(text);
        if (selectedIndex < length() - 1) {
            selectedIndex++;
        }
        updateSelection();
    }

    /** 删除：当前格有字则清空，否则回退一格 */
    public void delete() {
        if (fields[selectedIndex].getText().length() == 0 && selectedIndex > 0) {
            selectedIndex--;
        }
        fields[selectedIndex].setText("");
        updateSelection();
    }

    public String getNumber() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length(); i++) {
            sb.append(fields[i].getText());
        }
        return sb.toString();
    }

    public boolean isCompleted() {
        return getNumber().length() == length();
    }

    private void selectField(int index) {
        selectedIndex = Math.min(index, length() - 1);
        updateSelection();
        if (fieldClickListener != null) {
            fieldClickListener.onFieldClick(selectedIndex);
        }
    }

    private void updateSelection() {
        for (int i = 0; i < MAX_LENGTH; i++) {
            fields[i].setBackgroundColor(i == selectedIndex ? Color.parseColor("#DDEBFF") : Color.parseColor("#F2F2F2"));
        }
    }
}
