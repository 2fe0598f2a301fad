package com.dev.lei.mode.bean;

/** 远程启动时长选项 */
public class StartTimeBean {

    private String text;//显示文字
    private int value;//时长
    private boolean selected;

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
