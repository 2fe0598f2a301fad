/*
 * Holds three strings that start empty, and toString turns them into an activation summary.
 */
package com.dev.lei.mode.bean;

import androidx.annotation.NonNull;

public class AirSetBean {

    private String activateState = "";
    private String carModelName = "";
    private String version = "";

    public String getActivateState() {
        return activateState;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getVersion() {
        return version;
    }

    public void setActivateState(String activateState) {
        this.activateState = activateState;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @NonNull
    @Override
    public String toString() {
        // Only the exact value "1" counts as activated. State "1", model "X" and version "2" give
        // the Chinese activation label followed by "_X_2". Any other state, null included, gives
        // "", because equals is called on the literal.
        if ("1".equals(activateState)) {
            return "已激活" + "_" + carModelName + "_" + version;
        }
        return "";
    }
}
