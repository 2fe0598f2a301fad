package com.dev.lei.mode.bean;

/** 订单支付结果 */
public class OrderResultBean {

    private boolean tradeSuccess;//是否已支付

    public boolean isTradeSuccess() {
        return tradeSuccess;
    }
}
