/*
 * Plain data holder, extending BaseModel, that carries two box version strings through getters and
 * setters; no value is checked or derived.
 */
package com.dev.lei.mode.bean;

public class ZJBean extends BaseModel {

    private String boxVersion3;
    private String boxVersion4;

    public String getBoxVersion3() {
        return boxVersion3;
    }

    public String getBoxVersion4() {
        return boxVersion4;
    }

    public void setBoxVersion3(String boxVersion3) {
        this.boxVersion3 = boxVersion3;
    }

    public void setBoxVersion4(String boxVersion4) {
        this.boxVersion4 = boxVersion4;
    }
}
