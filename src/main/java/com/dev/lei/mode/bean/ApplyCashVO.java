/*
 * Carries a cash-withdrawal request as five strings, all null until set, and the class checks none
 * of them. amount is text, so any format is accepted here and must be parsed before any
 * arithmetic.
 */
package com.dev.lei.mode.bean;

/**
 * Unlike the BaseModel subclasses it is not Serializable, so it cannot go into an Intent as a
 * Serializable extra.
 */
public class ApplyCashVO {

    /**
     * amount:提现金额
     bankCardNo:银行卡账号
     activityId:红包ID()
     mobile:本人电话
     cardholderName:持卡人
     */

    private String amount;
    private String bankCardNo;
    private String activityId;
    private String mobile;
    private String cardholderName;

    public String getActivityId() {
        return activityId;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
