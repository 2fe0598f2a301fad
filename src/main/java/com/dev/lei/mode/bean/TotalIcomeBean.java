package com.dev.lei.mode.bean;

import java.io.Serializable;

/** 推荐奖励合计 */
public class TotalIcomeBean implements Serializable {

    private String totalAmount = "0";//累计奖励(元)

    public String getTotalAmount() {
        return totalAmount;
    }
}
