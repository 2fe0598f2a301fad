package com.dev.lei.mode.bean;

/** 下单结果 */
public class OrderStringBean {

    private String orderNo;
    private String orderString;//支付宝订单串或微信支付参数json
    private String paymentUrl;//网页支付地址

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderString() {
        return orderString;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
