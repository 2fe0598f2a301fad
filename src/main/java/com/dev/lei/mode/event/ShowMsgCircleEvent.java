/*
 * Pairs a target type with a show flag. The five TYPE constants name the targets, but the
 * constructor and setType accept any int, so receivers must compare getType against these
 * constants themselves. Both fields stay mutable after construction.
 */
package com.dev.lei.mode.event;

public class ShowMsgCircleEvent {

    public static final int TYPE_CAR = 0;
    public static final int TYPE_DOOR = 1;
    public static final int TYPE_CAR_LIST = 2;
    public static final int TYPE_DOOR_LIST = 3;
    public static final int TYPE_MAIN_ICON= 4;

    private int type;
    boolean show;

    public ShowMsgCircleEvent(int type, boolean show) {
        this.show = show;
        this.type=type;
    }

    public int getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "type="+type+", show="+show;
    }
}
