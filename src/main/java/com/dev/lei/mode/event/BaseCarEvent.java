/*
 * Carries one integer event code, meant to be one of the four constants here; the constructor
 * accepts any int unchecked.
 */
package com.dev.lei.mode.event;

public class BaseCarEvent {

    public final static int EVENT_SPLASH_LOAD_FINIS = 1;
    public final static int EVENT_UPDATE_CAR = 2;
    public final static int EVENT_CHANGE_CAR_OWNER = 3;
    public final static int EVENT_CHANGE_CAR_DHZ = 4;
    private int type;

    public BaseCarEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
