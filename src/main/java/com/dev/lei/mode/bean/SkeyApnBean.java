/*
 * Holds APN-related settings (apn, plmn, username, password) tied to a skeyId and carId. All six
 * are plain strings that stay null until set.
 */
package com.dev.lei.mode.bean;

public class SkeyApnBean {
    private String apn;
    private String carId;
    /**
     * Kept as a plain String and returned unchanged by getPassword, so anything that logs or
     * serializes this bean includes it.
     */
    private String password;
    private String plmn;
    private String skeyId;
    private String username;

    public String getApn() {
        return apn;
    }

    public String getCarId() {
        return carId;
    }

    public String getPassword() {
        return password;
    }

    public String getPlmn() {
        return plmn;
    }

    public String getSkeyId() {
        return skeyId;
    }

    public String getUsername() {
        return username;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlmn(String plmn) {
        this.plmn = plmn;
    }

    public void setSkeyId(String skeyId) {
        this.skeyId = skeyId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
