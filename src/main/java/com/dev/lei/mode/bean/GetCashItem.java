/*
 * Adds four string fields, amount, createTime, extractType and state, to BaseModel, each with a
 * plain getter and setter.
 */
package com.dev.lei.mode.bean;

public class GetCashItem extends BaseModel {

    /**
     * Amount is held as text, so callers must parse it before comparing or summing; every field
     * starts null.
     */
    private String amount;

    private String createTime;

    private String extractType;

    private String state;

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExtractType() {
        return extractType;
    }

    public String getState() {
        return state;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExtractType(String extractType) {
        this.extractType = extractType;
    }

    public void setState(String state) {
        this.state = state;
    }


}
