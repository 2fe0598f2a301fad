/*
 * Holds one checkable item with a model number and a title. MODEL_1 to MODEL_3 name the model
 * values, though the constructor accepts any int. check starts false and changes only through
 * setCheck.
 */
package com.dev.lei.mode.bean;

public class DayCheckBean extends BaseModel{
    public static final int MODEL_1=1;
    public static final int MODEL_2=2;
    public static final int MODEL_3=3;

    private int model;
    private String title;//标题
    private boolean check;

    public DayCheckBean(int model, String title) {
        this.model = model;
        this.title = title;
    }

    public int getModel() {
        return model;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
