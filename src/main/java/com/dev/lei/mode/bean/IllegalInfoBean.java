/*
 * Serializable record of one violation entry, holding time, place, action, code, fen, money,
 * handled state, archive number and city, all as strings. Plain getters and setters hold the
 * values, and toString prints all nine fields for logging.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the JVM-derived one and breaks
 * reading older serialized instances.
 */
public class IllegalInfoBean implements Serializable {

    private String time;
    private String place;
    private String action;
    private String code;
    private String fen;
    /**
     * Money and fen are strings like the rest, so callers must parse them before any arithmetic,
     * and they may be null.
     */
    private String money;
    private String handled;
    private String archiveNo;
    /**
     * The field is named wzCity but its accessors are getWzcity and setWzcity, so field-based
     * mapping sees "wzCity" while accessor-based mapping sees "wzcity".
     */
    private String wzCity;

    public String getAction() {
        return action;
    }

    public String getArchiveNo() {
        return archiveNo;
    }

    public String getCode() {
        return code;
    }

    public String getFen() {
        return fen;
    }

    public String getHandled() {
        return handled;
    }

    public String getMoney() {
        return money;
    }

    public String getPlace() {
        return place;
    }

    public String getTime() {
        return time;
    }

    public String getWzcity() {
        return wzCity;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setArchiveNo(String archiveNo) {
        this.archiveNo = archiveNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFen(String fen) {
        this.fen = fen;
    }

    public void setHandled(String handled) {
        this.handled = handled;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWzcity(String wzcity) {
        this.wzCity = wzcity;
    }

    /**
     * Prints every field in declaration order, with unset fields shown as the text null, and
     * labels the last field wzcity.
     */
    @Override
    public String toString() {
        return "IllegalInfoBean{" +
                "time='" + time + '\'' +
                ", place='" + place + '\'' +
                ", action='" + action + '\'' +
                ", code='" + code + '\'' +
                ", fen='" + fen + '\'' +
                ", money='" + money + '\'' +
                ", handled='" + handled + '\'' +
                ", archiveNo='" + archiveNo + '\'' +
                ", wzcity='" + wzCity + '\'' +
                '}';
    }
}
